// Stand-in for the Cordova fork this app was written against: only the members the app calls.
package org.apache.cordova;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * An activity whose content is a page view with script on. The page's events and its script
 * bridge reach the hooks below, which the app's activities override.
 */
public class CordovaActivity extends Activity {

    /** The name under which the page's script finds the bridge. */
    public static final String BRIDGE_NAME = "Android";

    public CordovaWebView appView;

    private WebView webView;
    private final Map<String, CordovaPlugin> plugins = new HashMap<String, CordovaPlugin>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                CordovaActivity.this.onPageFinished();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                CordovaActivity.this.onReceivedError(errorCode, description, failingUrl);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                CordovaActivity.this.onProgressChanged(newProgress);
            }
        });
        webView.addJavascriptInterface(new Bridge(), BRIDGE_NAME);
        appView = new CordovaWebView(webView);
        setContentView(webView);
    }

    public void loadUrl(final String url) {
        runOnUiThread(new Runnable() {
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    public void displayError(final String title, final String message, final String button, final boolean exit) {
        runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(CordovaActivity.this).setTitle(title).setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(button, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (exit) {
                                    finish();
                                }
                            }
                        }).show();
            }
        });
    }

    /**
     * Empty in this stub, so an activity that does not override it shows nothing when a page
     * fails; stock Cordova's CordovaActivity instead loads its configured errorUrl page or hides
     * the page and shows an error dialog through displayError.
     */
    public void onReceivedError(int errorCode, String description, String failingUrl) {
    }

    public String getAppCode() {
        return "";
    }

    public String getNetType() {
        return "";
    }

    public void openUrl(String url) {
    }

    public void openWebView(String url) {
    }

    public void onPageFinished() {
    }

    public void onProgressChanged(int progress) {
    }

    public void onUrlLoadFinished() {
    }

    public void onOpenUrl(String url) {
    }

    private String pluginClassName(String service) throws Exception {
        XmlResourceParser parser = getResources().getXml(getResources().getIdentifier("config", "xml", getPackageName()));
        String feature = null;
        for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            if ("feature".equals(parser.getName())) {
                feature = parser.getAttributeValue(null, "name");
            } else if ("param".equals(parser.getName()) && service.equals(feature)
                    && "android-package".equals(parser.getAttributeValue(null, "name"))) {
                return parser.getAttributeValue(null, "value");
            }
        }
        throw new ClassNotFoundException("no plugin for " + service);
    }

    /** The page's script calls these. */
    public class Bridge {
        @JavascriptInterface
        public String getAppCode() {
            return CordovaActivity.this.getAppCode();
        }

        @JavascriptInterface
        public String getNetType() {
            return CordovaActivity.this.getNetType();
        }

        @JavascriptInterface
        public void openUrl(String url) {
            CordovaActivity.this.openUrl(url);
        }

        @JavascriptInterface
        public void openWebView(String url) {
            CordovaActivity.this.openWebView(url);
        }

        @JavascriptInterface
        public void onUrlLoadFinished() {
            CordovaActivity.this.onUrlLoadFinished();
        }

        @JavascriptInterface
        public void onOpenUrl(String url) {
            CordovaActivity.this.onOpenUrl(url);
        }

        /**
         * Runs an action of the plugin that res/xml/config.xml names for the service; each plugin
         * is created once.
         */
        @JavascriptInterface
        public boolean exec(String service, String action, String argsJson) throws Exception {
            CordovaPlugin plugin = plugins.get(service);
            if (plugin == null) {
                plugin = (CordovaPlugin) Class.forName(pluginClassName(service)).getDeclaredConstructor().newInstance();
                plugins.put(service, plugin);
            }
            return plugin.execute(action, new JSONArray(argsJson), new CallbackContext());
        }
    }
}
