/*
 * An image view the user can drag inside the Cordova WebView. The touch listener records each
 * event's raw screen position and moves the view by the distance since the last recorded point on
 * every move and on release. It then re-bases that point, so movement is applied in small steps.
 * Each step is clamped so the ball stays within the WebView's width and height. A release more
 * than 100 ms after the press is consumed, so it does not count as a tap.
 */
package com.zensatec.first;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.apache.cordova.CordovaActivity;

public class FloatBall extends ImageView {
    public FloatBall(Context context, CordovaActivity activity){
        super(context);
		mActivity = activity;
		 this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stored before the switch so that updateViewPosition sees this event's pointer
                // position.
                x = event.getRawX();
                y = event.getRawY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mTouchStartX = event.getRawX();
                        mTouchStartY = event.getRawY();
						startTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        updateViewPosition();
						mTouchStartX = event.getRawX();
						mTouchStartY = event.getRawY();
                        break;

                    case MotionEvent.ACTION_UP:
                        updateViewPosition();
                        mTouchStartX = mTouchStartY = 0;
					    endTime = System.currentTimeMillis();
						if(endTime - startTime>100){
						   return true;// 按住超过100毫秒视为拖动，消耗掉事件不触发点击
						}
                        break;
                }
                // Returning false leaves the press, a short release and the moves to the view's
                // own touch handling.
                return false;
            }
        });
    }

    public CordovaActivity mActivity = null;


    private float mTouchStartX;
    private float mTouchStartY;
    private float x;
    private float y;
	private long startTime=0;
	private long endTime=0;
    //更新浮动球状态
    private void updateViewPosition() {
        try {
        	//移动的距离
            int mx = (int) (x - mTouchStartX);
			int my = (int) (y - mTouchStartY);
           
            int l = this.getLeft();
            int t = this.getTop();
            int r = this.getRight();
            int b = this.getBottom();
            int sw = mActivity.getWindowManager().getDefaultDisplay().getWidth();
            int sh = mActivity.getWindowManager().getDefaultDisplay().getHeight();
			
			// Bounds come from the WebView hosted by the activity, so mActivity must be set and
			// its appView created before any drag.
			int webWidth = mActivity.appView.getView().getWidth();
            int webHeight = mActivity.appView.getView().getHeight();
			
            int ballWidth = this.getWidth();
            int ballHeight = this.getHeight();
            
            //不能超过WebView的边界
            if (l + mx < 0) {
                mx = -l;
            }
            if (l + mx + ballWidth > webWidth) {
                // Example: with webWidth 1080, l 1000, ballWidth 100 and mx 20, the right edge
                // would reach 1120, so mx becomes -20 and the right edge lands at 1080.
                mx = webWidth - l - ballWidth;
            }
            if (t + my < 0) {
                my = -t;
            }
            if (t + my + ballHeight > webHeight) {
                my = webHeight - t - ballHeight;
            }
			
			//偏移这些距离
			layout(this.getLeft() + mx, this.getTop() + my,
                    this.getRight() + mx, this.getBottom() + my);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
