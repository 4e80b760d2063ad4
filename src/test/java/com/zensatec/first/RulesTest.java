/*
 * Checks two pure rules: Utils.compareVersion on sample pairs, and DensityUtil.dip2px for 100 dp
 * at three screen densities.
 */
package com.zensatec.first;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void versionsCompareByNumericParts() {
		// Parts compare as numbers: 10 beats 9, where a text comparison would put "1.0.10" first.
		assertTrue(Utils.compareVersion("1.0.10", "1.0.9") > 0);
		assertTrue(Utils.compareVersion("0.9.9", "1.0.0") < 0);
		assertEquals(0, Utils.compareVersion("1.0.0", "1.0.0"));
		assertEquals(0, Utils.compareVersion("1.0", "1.0.0"));
		assertTrue(Utils.compareVersion("1.0.0.1", "1.0") > 0);
	}

	@Test
	public void scaleRoundsUpToItsBucketUpTo3() {
		Context context = RuntimeEnvironment.getApplication();
		// A density is raised to a bucket, 1.3 to 1.5 and 2.75 to 3, while 3.5, above 3, is used
		// as it is: 100 dp gives 150, 300 and 350 px.
		context.getResources().getDisplayMetrics().density = 1.3f;
		assertEquals(150, DensityUtil.dip2px(context, 100));
		context.getResources().getDisplayMetrics().density = 2.75f;
		assertEquals(300, DensityUtil.dip2px(context, 100));
		context.getResources().getDisplayMetrics().density = 3.5f;
		assertEquals(350, DensityUtil.dip2px(context, 100));
	}
}
