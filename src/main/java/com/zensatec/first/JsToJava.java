/*
 * Cordova plugin that lets page JavaScript open a URL through the system's view intent. It also
 * holds a static load-complete flag that LogoActivity polls. The activity used to start the intent
 * is stored statically by init.
 */
package com.zensatec.first;

import android.content.Intent;
import android.net.Uri;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class JsToJava extends CordovaPlugin{
		
		private static CordovaActivity mActivity;
		public static Boolean LoadComplete = false;
		
	    //保存Activity引用，供WebView调用使用
	   public static void init(CordovaActivity webact) 
	   {
	      // Only the first activity passed in is kept; later calls are ignored.
	      if (mActivity == null)
	      {
	         mActivity = webact;
	      }	    		   
	   }
	   
	   public static void setLoadComplete(){
		   LoadComplete = true;
	   }
	   
	    //JS调用入口
	 	public boolean execute(String action,JSONArray args,CallbackContext callbackContext) throws JSONException {
	 		if("openURL".equals(action)){			
	 			openURL(args.getString(0));	 			
	 			return true;
	 		}		
	 		// Any other action returns false, which Cordova reports to the caller as an invalid
	 		// action.
	 		return false;
	 	}	
	 	
	   //js调用打开链接
	   public static void openURL(final String url){
		   
	 	// Needs init to have run first, or mActivity is null; any failure inside, such as no app
	 	// handling the URI, is silently dropped.
	 	mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					Uri uri = Uri.parse(url); 
					Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
					JsToJava.mActivity.startActivity(intent); 		
				}
				catch(Exception ex) {
				}
			}
		});
	   }
}
