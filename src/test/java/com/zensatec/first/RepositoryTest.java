/*
 * Robolectric tests of how MainActivity gets its page list from repository servers played by a
 * MockWebServer. Repositories are tried in order until one answers with data it can read; a
 * readable answer's addresses are saved and the first is loaded, and a minimum version above the
 * app's 1.0.0 either stops the app or sends the user to a download. A list saved earlier is loaded
 * without waiting for any repository.
 */
package com.zensatec.first;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Base64;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class RepositoryTest {

	private final MockWebServer server = new MockWebServer();

	@After
	public void stopServer() throws Exception {
		// Each test starts its own server, which is shut down here.
		server.shutdown();
	}

	/** What a repository sends: the reversed Base64 of its JSON. */
	private static MockResponse repository(String json) {
		// Encoded as the app reads it: the JSON's bytes in Base64, with the resulting text
		// reversed; the JSON holds min, goto and url.
		return new MockResponse().setBody(new StringBuilder(Base64.getEncoder().encodeToString(json.getBytes())).reverse().toString());
	}

	private static String saved() {
		return Host.savedData().getString(MainActivity.URL_KEY, "");
	}

	@Test
	public void listFromRepositoryIsSavedAndItsFirstUrlLoaded() throws Exception {
		// This first answer is not in that form, so the app moves on to the next repository.
		server.enqueue(new MockResponse().setBody("not the repository's data"));
		server.enqueue(repository("{\"min\":\"1.0.0\",\"goto\":\"\",\"url\":[\"http://a.test/p\",\"http://b.test/q\"]}"));
		MainActivity main = Host.launch("http://127.0.0.1:1/r0", server.url("/r1").toString(), server.url("/r2").toString());
		Host.buildStarted();

		RecordedRequest bad = server.takeRequest(5, TimeUnit.SECONDS);
		assertTrue(bad.getPath().startsWith("/r1?"));
		// The app appends its code and version to the User-Agent it sends.
		assertTrue(bad.getHeader("User-Agent").contains(" Appcode/walixiazaizhan Appver/1.0.0"));
		assertTrue(server.takeRequest(5, TimeUnit.SECONDS).getPath().startsWith("/r2?"));
		assertTrue(Host.passUntil(() -> Host.loadedUrl(main).startsWith("http://a.test/p?rt=")));
		// The list is saved joined by "|", the form the saved-list tests seed.
		assertEquals("http://a.test/p|http://b.test/q", saved());
	}

	@Test
	public void newerMinimumExpiresTheApp() throws Exception {
		// min 1.0.1 is above 1.0.0 and goto is empty, so the expired message is shown and its
		// button closes the app; nothing from this answer is saved.
		server.enqueue(repository("{\"min\":\"1.0.1\",\"goto\":\"\",\"url\":[\"http://a.test/p\"]}"));
		MainActivity main = Host.launch(server.url("/r").toString());

		AlertDialog dialog = dialogWhenAnswered();
		assertEquals("当前版本已过期！", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.pass(0);
		assertTrue(main.isFinishing());
		assertEquals("", saved());
	}

	@Test
	public void newerMinimumWithGotoOpensTheDownload() throws Exception {
		// min 2.0 is already above 1.0.0 at its first part.
		server.enqueue(repository("{\"min\":\"2.0\",\"goto\":\"http://download.test/app\",\"url\":[\"http://a.test/p\"]}"));
		MainActivity main = Host.launch(server.url("/r").toString());
		Host.buildStarted();

		AlertDialog dialog = dialogWhenAnswered();
		assertEquals("请前往下载新的版本！", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.pass(0);
		// The button opens goto outside the app with ACTION_VIEW.
		Intent download = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://download.test/app", download.getDataString());
		assertEquals("", saved());
		Host.pass(1600);
		// After 1.6 s still no page is loaded: a refused answer's addresses are neither saved nor
		// loaded.
		assertEquals("", Host.loadedUrl(main));
	}

	private AlertDialog dialogWhenAnswered() throws Exception {
		// Waits up to 5 s for the request, then up to 10 s for a dialog; answers null if none
		// appeared.
		server.takeRequest(5, TimeUnit.SECONDS);
		Host.passUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void savedListIsLoadedWithoutWaitingForRepositories() throws Exception {
		Host.savedData().edit().putString(MainActivity.URL_KEY, "http://cached.test/a|http://cached.test/b").commit();
		// Nothing is queued on the server, so its request stays unanswered and a loaded page can
		// only come from the saved list.
		MainActivity main = Host.launch(server.url("/r").toString());

		assertTrue(Host.passUntil(() -> Host.loadedUrl(main).startsWith("http://cached.test/a?rt=")));
	}
}
