package com.zensatec.first;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;

import org.apache.cordova.CordovaActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Plays the host's part for the tests and StartApp: a fresh process, each activity that the app
 * starts built, the main looper idled while time passes.
 */
final class Host {

	private Host() {
	}

	/** Launches MainActivity as from the launcher, its repositories set to the given list. */
	static MainActivity launch(String... repositories) throws Exception {
		// JsToJava's static activity, the application's activity list and the event listeners
		// outlive a test; clearing them makes each launch act like a fresh process.
		Field first = JsToJava.class.getDeclaredField("mActivity");
		first.setAccessible(true);
		first.set(null, null);
		MyApplication.getInstance().activityList.clear();
		EventManager.getInstance().clear();
		// A test may leave this true, which makes the splash ignore progress.
		MainActivity.WaitLoadNotice = false;
		// Loopback answers the ping with no outside network; a test can still change it after
		// launch.
		Config.PING_IP_ADDRESS = "127.0.0.1";
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With none given, MainActivity keeps its own list.
		if (repositories.length > 0) {
			main.mGitUrlList = repositories;
		}
		return main;
	}

	/** Builds the next activity that the app started. */
	static Activity buildStarted() {
		return build(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Builds the app's activity that the intent starts, or answers null for one outside the app. */
	static Activity build(Intent intent) {
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		try {
			// The intent's own class and extras build the activity, as the app asked for it.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lets the app's timers and network threads run, idling the main looper every 50 ms. */
	static void pass(long millis) throws InterruptedException {
		// Real time passes, since the app's timers and threads run on their own and the looper
		// only runs what they posted. pass(0) still sleeps 50 ms between two idles.
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets them run until done, for 10 s at the most; answers whether it is done. */
	static boolean passUntil(BooleanSupplier done) throws InterruptedException {
		// Ten seconds at the most, then false, so a test fails rather than hangs.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			pass(50);
		}
		return done.getAsBoolean();
	}

	static WebView page(CordovaActivity activity) {
		return (WebView) activity.appView.getView();
	}

	static String loadedUrl(CordovaActivity activity) {
		return shadowOf(page(activity)).getLastLoadedUrl();
	}

	/** The script bridge, as the page's script finds it. */
	static CordovaActivity.Bridge bridge(CordovaActivity activity) {
		return (CordovaActivity.Bridge) shadowOf(page(activity)).getJavascriptInterface(CordovaActivity.BRIDGE_NAME);
	}

	/** Where MainActivity keeps the list of page addresses. */
	static SharedPreferences savedData() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.zensatec.first", Context.MODE_PRIVATE);
	}
}
