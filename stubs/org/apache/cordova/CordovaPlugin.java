// Stand-in for the Cordova fork this app was written against: only the members the app calls.
package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A native plugin that the page's script reaches through exec; res/xml/config.xml names it.
 */
public class CordovaPlugin {

    /**
     * Runs an action of this plugin; false tells the page that the action is unknown.
     */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }
}
