/*
 * Robolectric tests of MainActivity as the user sees it: the network-failure dialog on both
 * screens, retrying over the saved address list, the page's script bridge, and the page's resizing
 * to the visible window. Each test launches through Host, builds the splash that MainActivity
 * starts, and lets timers and threads run with Host.pass or passUntil before checking.
 */
package com.zensatec.first;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.view.View;

import org.apache.cordova.CordovaActivity;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Message of the dialog shown last in the process; the call fails when none has been shown.
	 */
	private static String dialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void withoutNetworkBothScreensShowFailureAndOkExits() throws Exception {
		// With no active network MainActivity shows the failure message as soon as it is set up,
		// before the splash exists.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		MainActivity main = Host.launch("http://127.0.0.1:1/");
		String failure = main.getString(R.string.network_failure);
		assertEquals(failure, dialogMessage());

		// The splash built afterwards shows the same message in a dialog of its own, and its OK
		// button finishes both activities.
		Activity splash = Host.buildStarted();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(failure, dialogMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// pass(0) still idles the main looper twice, so the finish posted by the click runs.
		Host.pass(0);
		assertTrue(main.isFinishing() && splash.isFinishing());
	}

	@Test
	public void failedPingOnTheSplashShowsFailure() throws Exception {
		MainActivity main = Host.launch("http://127.0.0.1:1/");
		// Set after launch, so the ping made once the splash starts targets an empty address,
		// cannot succeed, and pingIpAddress answers false.
		Config.PING_IP_ADDRESS = "";
		Host.buildStarted();
		assertTrue(Host.passUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		assertEquals(main.getString(R.string.network_failure), dialogMessage());
	}

	@Test
	public void pageErrorLoadsNextUrlSoonAfterStartAndFailsLater() throws Exception {
		// Two saved addresses joined by "|"; the first is loaded, then the second after an error,
		// each with an rt= query added by the app.
		Host.savedData().edit().putString(MainActivity.URL_KEY, "http://a.test/p|http://b.test/q").commit();
		MainActivity main = Host.launch("http://127.0.0.1:1/");
		Host.buildStarted();
		assertTrue(Host.passUntil(() -> Host.loadedUrl(main).startsWith("http://a.test/p?rt=")));

		// -2 is WebViewClient.ERROR_HOST_LOOKUP; the error comes soon after start, so the next
		// address is tried.
		shadowOf(Host.page(main)).getWebViewClient().onReceivedError(Host.page(main), -2, "failed", Host.loadedUrl(main));
		assertTrue(Host.passUntil(() -> Host.loadedUrl(main).startsWith("http://b.test/q?rt=")));

		// Moving mTime back by TIMEOUT + 2 seconds makes the start look older than the timeout, so
		// this error hides the page and shows the failure dialog instead of loading another
		// address.
		main.mTime -= (main.TIMEOUT + 2) * 1000L;
		shadowOf(Host.page(main)).getWebViewClient().onReceivedError(Host.page(main), -2, "failed", Host.loadedUrl(main));
		Host.pass(0);
		assertEquals(View.GONE, Host.page(main).getVisibility());
		assertEquals(main.getString(R.string.network_failure), dialogMessage());
	}

	@Test
	public void pageScriptReachesTheAppThroughTheBridge() throws Exception {
		MainActivity main = Host.launch("http://127.0.0.1:1/");
		Host.buildStarted();
		// Calls go straight to the Bridge object, as the page's script reaches it under the name
		// "Android".
		CordovaActivity.Bridge bridge = Host.bridge(main);

		assertEquals("walixiazaizhan", bridge.getAppCode());
		bridge.openWebView("http://w.test/");
		Activity web = Host.buildStarted();
		assertTrue(web instanceof WebActivity);
		assertEquals("http://w.test/", web.getIntent().getStringExtra("url"));

		// exec finds JsToJava's class through res/xml/config.xml, creates it once and runs openURL
		// with the JSON argument array; it starts an ACTION_VIEW intent, which leaves the app.
		assertTrue(bridge.exec("JsToJava", "openURL", "[\"http://o.test/\"]"));
		Intent outside = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals("http://o.test/", outside.getDataString());
		// An unknown action answers false rather than throwing.
		assertFalse(bridge.exec("JsToJava", "other", "[]"));
		// With an empty argument array, reading the URL throws JSONException out of exec.
		try {
			bridge.exec("JsToJava", "openURL", "[]");
			fail("openURL with no URL");
		} catch (JSONException expected) {
		}
		Host.pass(0);
		// Neither the unknown action nor the failed call started anything.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void pageIsResizedToTheVisibleHeight() throws Exception {
		MainActivity main = Host.launch("http://127.0.0.1:1/");
		Host.pass(0);
		Rect visible = new Rect();
		Host.page(main).getWindowVisibleDisplayFrame(visible);
		// After a layout pass the page's layout height equals the window's visible height, the
		// value AndroidBug5497Workaround's listener writes.
		assertEquals(visible.height(), Host.page(main).getLayoutParams().height);
	}
}
