/*
 * Keeps every activity built since launch in a list and each second prints the last one not
 * finishing, with the splash's percent and dots, each page's last loaded address and any dialog
 * showing. Between prints it drains the intents the app started and idles the looper until the
 * next whole second counted from start, so a slow step delays a line without shifting later ones.
 */
package com.zensatec.first;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import org.apache.cordova.CordovaActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app under Robolectric, its host here, and prints once a second what the screen
 * shows: mvn -q test -Dtest=StartApp -Drepo=URL -Dseconds=N (-Drepo replaces the app's
 * repositories; 20 seconds without -Dseconds).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void run() throws Exception {
		// One repository given by -Drepo replaces the list; without it the app's own list is kept.
		String repo = System.getProperty("repo");
		List<Activity> screens = new ArrayList<Activity>();
		screens.add(repo == null ? Host.launch() : Host.launch(repo));
		long start = System.currentTimeMillis();
		for (int second = 1; second <= Integer.getInteger("seconds", 20); second++) {
			// Each activity that the app starts is built at once, as a device would.
			while (System.currentTimeMillis() - start < second * 1000L) {
				// Intents for other apps, such as an ACTION_VIEW of a link, have no component;
				// build answers null for them and only their data is printed.
				for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
					Activity started = Host.build(intent);
					if (started == null) {
						System.out.println("opens outside the app: " + intent.getDataString());
					} else {
						screens.add(started);
					}
				}
				// pass(0) idles twice with 50 ms between, so the loop turns roughly ten times a
				// second.
				Host.pass(0);
			}
			System.out.println(second + "s " + describe(screens));
		}
	}

	private static String describe(List<Activity> screens) {
		String line = "";
		Activity top = null;
		for (Activity screen : screens) {
			// Finishing activities are skipped; the last remaining one in start order is reported
			// as the top.
			if (screen.isFinishing()) {
				continue;
			}
			top = screen;
			if (screen instanceof LogoActivity) {
				line += " | splash " + ((TextView) screen.findViewById(R.id.tv_load2)).getText() + " dots "
						+ dots(screen, R.id.tv_point1, R.id.tv_point2, R.id.tv_point3, R.id.tv_point4, R.id.tv_point5, R.id.tv_point6);
			} else {
				// Every activity other than the splash is read as a CordovaActivity to get its
				// page's last address.
				line += " | " + screen.getClass().getSimpleName() + " page " + Host.loadedUrl((CordovaActivity) screen);
			}
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog may already be dismissed, so it is printed only while showing.
		if (dialog != null && dialog.isShowing()) {
			line += " | dialog: " + shadowOf(dialog).getMessage();
		}
		return "top: " + (top == null ? "none, the app has closed" : top.getClass().getSimpleName()) + line;
	}

	private static String dots(Activity splash, int... ids) {
		String dots = "";
		for (int id : ids) {
			// ● for a lit dot, ○ otherwise, in the order of the given ids.
			dots += ((TextView) splash.findViewById(id)).getCurrentTextColor() == Color.YELLOW ? "●" : "○";
		}
		return dots;
	}
}
