// Stand-in for the Cordova fork this app was written against: only the members the app calls.
package org.apache.cordova;

/**
 * Handed to a plugin's execute; the app's plugins send nothing back through it.
 */
public class CallbackContext {
}
