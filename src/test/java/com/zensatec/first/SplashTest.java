package com.zensatec.first;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static float percent(Activity splash) {
		return Float.parseFloat(text(splash, R.id.tv_load2).replace("%", ""));
	}

	@Test
	public void launchShowsSplashWithVersionAndRisingPercent() throws Exception {
		Host.launch("http://127.0.0.1:1/");
		Activity splash = Host.buildStarted();

		assertTrue(splash instanceof LogoActivity);
		assertEquals("v 1.0.0", text(splash, R.id.tv_version));
		assertNotEquals(0, splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Host.pass(500);
		assertTrue(percent(splash) > 0);
	}
}
