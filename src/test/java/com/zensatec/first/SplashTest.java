/*
 * Robolectric tests of LogoActivity, the splash that MainActivity starts: its version text,
 * screen-on flag and percent, how page progress and the bridge's load-finished call close it, the
 * exit dialog on Back, and how events published through EventManager light its six step dots and
 * move its percent. Events are published on the test thread, so each listener has run before the
 * next assertion.
 */
package com.zensatec.first;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static float percent(Activity splash) {
		// The percent text ends in "%", as in "50.0%", which parses to 50.0.
		return Float.parseFloat(text(splash, R.id.tv_load2).replace("%", ""));
	}

	@Test
	public void launchShowsSplashWithVersionAndRisingPercent() throws Exception {
		Host.launch("http://127.0.0.1:1/");
		Activity splash = Host.buildStarted();

		assertTrue(splash instanceof LogoActivity);
		// The version name 1.0.0 shown with a "v " prefix.
		assertEquals("v 1.0.0", text(splash, R.id.tv_version));
		// The splash keeps the screen on while it is shown.
		assertNotEquals(0, splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The percent rises on its own while nothing has loaded yet.
		assertTrue(Host.passUntil(() -> percent(splash) > 0));
	}

	@Test
	public void pageProgressOf100ClosesSplashLater() throws Exception {
		MainActivity main = Host.launch("http://127.0.0.1:1/");
		Activity splash = Host.buildStarted();
		WebView page = Host.page(main);

		// Progress 100 shows "100.0%" at once, but the splash closes only a while later.
		shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
		assertEquals("100.0%", text(splash, R.id.tv_load2));
		assertFalse(splash.isFinishing());
		assertTrue(Host.passUntil(splash::isFinishing));
	}

	@Test
	public void urlLoadFinishedShows100AndClosesSplash() throws Exception {
		MainActivity main = Host.launch("http://127.0.0.1:1/");
		Activity splash = Host.buildStarted();

		Host.bridge(main).onUrlLoadFinished();
		// The load-finished call shows "100%", without the decimal that progress events give, then
		// the splash closes.
		assertTrue(Host.passUntil(() -> "100%".equals(text(splash, R.id.tv_load2))));
		assertTrue(Host.passUntil(splash::isFinishing));
	}

	@Test
	public void backKeyAsksBeforeExitingEveryActivity() throws Exception {
		MainActivity main = Host.launch("http://127.0.0.1:1/");
		Activity splash = Host.buildStarted();

		// Back on the splash asks with the exit_tip message before doing anything.
		splash.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(splash.getString(R.string.exit_tip), shadowOf(dialog).getMessage());
		// The negative button only dismisses the dialog; nothing finishes.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.pass(0);
		assertFalse(dialog.isShowing() || main.isFinishing() || splash.isFinishing());

		splash.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The positive button finishes MainActivity as well as the splash.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.pass(0);
		assertTrue(main.isFinishing() && splash.isFinishing());
	}

	@Test
	public void loadEventsLightTheDotOfTheirStep() throws Exception {
		Host.launch("http://127.0.0.1:1/");
		Activity splash = Host.buildStarted();
		int[] dots = {R.id.tv_point1, R.id.tv_point2, R.id.tv_point3, R.id.tv_point4, R.id.tv_point5, R.id.tv_point6};

		EventManager.getInstance().publishEvent(new EventEntity(EventEntity.Event_Git_Load, 1));
		EventManager.getInstance().publishEvent(new EventEntity(EventEntity.Event_Game_Load, 2));
		// After Git_Load 1 and Game_Load 2 only dots 2 and 6 are lit.
		assertEquals("010001", litDots(splash, dots));
		EventManager.getInstance().publishEvent(new EventEntity(EventEntity.Event_Git_Load, 3));
		EventManager.getInstance().publishEvent(new EventEntity(EventEntity.Event_Game_Load, 0));
		// After Git_Load 3 and Game_Load 0 only dot 4 is lit, so the dots lit by the earlier
		// events have gone dark.
		assertEquals("000100", litDots(splash, dots));
	}

	private static String litDots(Activity splash, int[] dots) {
		String lit = "";
		for (int dot : dots) {
			// A dot counts as lit when its text colour is Color.YELLOW.
			lit += ((TextView) splash.findViewById(dot)).getCurrentTextColor() == Color.YELLOW ? "1" : "0";
		}
		return lit;
	}

	@Test
	public void percentIsNeverLoweredAndIgnoredWhileWaitingForNotice() throws Exception {
		Host.launch("http://127.0.0.1:1/");
		LogoActivity splash = (LogoActivity) Host.buildStarted();

		EventManager.getInstance().publishEvent(new EventEntity(EventEntity.Event_Load_Progress, 50));
		EventManager.getInstance().publishEvent(new EventEntity(EventEntity.Event_Load_Progress, 30));
		// 50 then 30 leaves "50.0%": a lower value never replaces a higher one.
		assertEquals("50.0%", text(splash, R.id.tv_load2));
		// While this static flag is true progress events are ignored, so progress stays 50;
		// Host.launch sets it back to false, so it does not carry into other tests.
		MainActivity.WaitLoadNotice = true;
		EventManager.getInstance().publishEvent(new EventEntity(EventEntity.Event_Load_Progress, 100));
		assertEquals(50f, splash.progress, 0f);
	}
}
