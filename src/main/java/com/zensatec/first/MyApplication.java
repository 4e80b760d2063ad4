/*
 * Keeps a process-wide list of BaseActivity instances and one shared FrameLayout.LayoutParams,
 * both reached through getInstance(), which creates an instance when none is stored. exit()
 * finishes every recorded activity, empties the list and clears EventManager.
 */
package com.zensatec.first;

import android.app.Application;
import android.widget.FrameLayout;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {

	/** 
	 * 把activity放进list 
	 */  
	public List<BaseActivity> activityList = new LinkedList<BaseActivity>();

	/**
	 * Every caller gets this same object, so sizes and margins set by one caller, as WebActivity
	 * does, are seen by all.
	 */
	private FrameLayout.LayoutParams wmParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
			FrameLayout.LayoutParams.WRAP_CONTENT);
	public FrameLayout.LayoutParams getMywmParams() {
		return wmParams;
	}

	/** 
	 * 单例模式 
	 */  
	private static MyApplication instance;
	public static MyApplication getInstance() {  
		if (null == instance) {  
			instance = new MyApplication();  
		}  
		return instance;  
	}
	
	@Override  
	public void onCreate() {
		super.onCreate();
	}
	
	/** 
	 * 添加activity 
	 * @param activity 
	 */  
	public void addActivity(BaseActivity activity) {  
		try {
			activityList.add(activity);  
		} catch (Exception e) {
			e.printStackTrace();
		}
	}  
	  
	public void removeActivity(BaseActivity activity){  
		try {
			if (activity != null) {
				activityList.remove(activity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public List<BaseActivity> getActivityList() {
		return activityList;
	}
	
	public void exit() {
		// All recorded activities are finished first; the list is cleared only after the loop.
		for (BaseActivity activity : activityList) {
			try {
				activity.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		activityList.clear();
		EventManager.getInstance().clear();
	}
}
