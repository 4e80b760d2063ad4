// Stand-in for the Cordova fork this app was written against: only the members the app calls.
package org.apache.cordova;

import android.view.View;

/**
 * Holds the activity's page view.
 */
public class CordovaWebView {

    private final View view;

    public CordovaWebView(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
