/*
 * Robolectric test of WebActivity: it loads the address passed in its url extra, places a
 * FloatBall over the page, keeps the ball inside the page while it is dragged, and finishes on a
 * tap of the ball but not on Back or after a drag.
 */
package com.zensatec.first;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

	/**
	 * Sends one single-pointer event at view-relative x, y through dispatchTouchEvent, so the
	 * ball's own touch handling runs.
	 */
	private static boolean touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		return view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void floatBallOverThePageDragsInsideItAndClosesOnTap() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", "http://w.test/");
		WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		Host.pass(0);

		assertEquals("http://w.test/", Host.loadedUrl(web));
		ViewGroup content = (ViewGroup) web.findViewById(android.R.id.content);
		// The ball is the content's second child, placed at 50, 60 and sized 45 dp.
		FloatBall ball = (FloatBall) content.getChildAt(1);
		assertEquals(R.drawable.waliback, shadowOf(ball.getDrawable()).getCreatedFromResId());
		assertEquals(50, ball.getLeft());
		assertEquals(60, ball.getTop());
		assertEquals(DensityUtil.dip2px(web, 45), ball.getWidth());

		// Back is consumed, answering true, yet does not finish the activity.
		assertTrue(web.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertFalse(web.isFinishing());

		// The host's WebView doesn't lay itself out, so the page gets its size here.
		View page = web.appView.getView();
		page.setRight(300);
		page.setBottom(400);
		touch(ball, MotionEvent.ACTION_DOWN, 60, 70);
		// Dragged 100000 px away, the ball is clamped to the page's 300 x 400 bounds, its right
		// and bottom edges on the page's.
		touch(ball, MotionEvent.ACTION_MOVE, 100060, 100070);
		assertEquals(300, ball.getRight());
		assertEquals(400, ball.getBottom());
		Thread.sleep(150);
		// Released after a long drag held 150 ms, the ball does not finish the activity.
		touch(ball, MotionEvent.ACTION_UP, 100060, 100070);
		Host.pass(0);
		assertFalse(web.isFinishing());

		touch(ball, MotionEvent.ACTION_DOWN, 5, 5);
		// A press and release at one spot with no wait is a tap, which finishes WebActivity.
		touch(ball, MotionEvent.ACTION_UP, 5, 5);
		Host.pass(0);
		assertTrue(web.isFinishing());
	}
}
