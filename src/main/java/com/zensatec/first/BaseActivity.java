/*
 * Base activity for the app's Cordova screens: each instance registers itself with MyApplication's
 * instance on create and removes itself on destroy. A released back key opens a confirm dialog,
 * and its exit button calls MyApplication's exit rather than closing only this screen.
 */
package com.zensatec.first;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import org.apache.cordova.CordovaActivity;

public class BaseActivity extends CordovaActivity{
	
	/**
	 * Set to true by subclasses once an error dialog is up; LogoActivity checks it before closing
	 * itself.
	 */
	public boolean showError = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);   //加入到应用程序栈
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().removeActivity(this); //从应用程序栈中移除
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// 拦截返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitGameDialog();
			// Returning true consumes the back key, so the default back handling does not also
			// run.
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	public void exitGameDialog() {
		String tip = getResources().getString(R.string.exit_tip);
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(tip)
				.setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						MyApplication.getInstance().exit(); //关闭所有Activity
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {						
						dialog.dismiss();
					}
				});
		builder.show();
	}
}
