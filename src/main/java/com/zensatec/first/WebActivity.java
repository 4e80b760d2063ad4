/*
 * Shows one address in a Cordova web view, taken from the "url" extra that
 * MainActivity.openWebView supplies. A 45 dp floating button is drawn over the page and closes the
 * activity when tapped. Back-key releases are consumed, so the button is what returns to the
 * previous screen.
 */
package com.zensatec.first;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.apache.cordova.CordovaActivity;

public class WebActivity extends CordovaActivity {

    public String mUrl = "";

    // 悬浮球的布局参数
    private FrameLayout.LayoutParams wmParams = null;
    // 悬浮球
    private FloatBall floatBall = null;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires extras carrying "url"; an intent with no extras makes getExtras() return null
        // and this line throw.
        mUrl = getIntent().getExtras().getString("url");

        startLoadUrl();
        AndroidBug5497Workaround.assistActivity(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        createBall();
    }

    public void startLoadUrl()
    {
        try {
            loadUrl(mUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 创建悬浮球
    private void createBall() {
        try {
            floatBall = new FloatBall(getApplicationContext(), this);
            android.content.res.Resources res = getResources();
            // The icon is looked up by drawable name from MainActivity.BackHomeIcon; getIdentifier
            // returns 0 when no such drawable exists.
            int ico = res.getIdentifier(MainActivity.BackHomeIcon, "drawable", getPackageName());
            floatBall.setImageResource(ico); // 设置悬浮球图标

            // This is the shared object from MyApplication, so the sizes and margins below change
            // it for every user.
            wmParams = MyApplication.getInstance().getMywmParams(); // 获取LayoutParams对象
            // 设置悬浮球大小
            int widthSize = DensityUtil.dip2px(this, 45); // 通过像素密度转换大小避免手机分辨率太大,悬浮球过小的问题
            int heightSize = DensityUtil.dip2px(this, 45);
            wmParams.width = widthSize;
            wmParams.height = heightSize;
            wmParams.leftMargin = 50;
            wmParams.topMargin = 60;

            addContentView(floatBall, wmParams);

            // 单击悬浮球
            floatBall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishing returns to the activity underneath, normally MainActivity.
                    finish();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 屏幕返回键屏蔽
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back-key release, so it never reaches CordovaActivity.
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

}
