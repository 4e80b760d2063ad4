/*
 * Hosts the main web view and decides which remote page it shows. On creation it restores a
 * '|'-joined list of page addresses from shared preferences, falling back to mList. After 1.5 s it
 * fetches a config from the first mirror in mGitUrlList, moving to the next mirror on failure. The
 * config is reversed Base64 JSON holding a minimum version, a redirect address and a new address
 * list: an outdated app gets a blocking dialog, otherwise the list replaces mUrlList and is saved
 * for the next launch. startLoadUrl loads mUrlList[mIndex], and onReceivedError rotates through
 * the list until TIMEOUT seconds after mTime, then shows a network error.
 */
package com.zensatec.first;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MainActivity extends BaseActivity {

    public static boolean WaitLoadNotice = false;

    /**
     * Position in mUrlList of the page being loaded; onReceivedError advances it and processData
     * resets it to 0 when it rebuilds the list.
     */
    public int mIndex = 0;

    /**
     * Set once when the activity object is constructed, so the retry window in onReceivedError
     * covers the whole launch, not each attempt.
     */
    public long mTime = System.currentTimeMillis();
    /**
     * Seconds after mTime during which a failed load still moves on to the next address; past
     * that, an error dialog is shown instead.
     */
    public int TIMEOUT = 60;

    // 图标
    public static String BackHomeIcon = "waliback";
    // APP码
    public String appCode = "walixiazaizhan";
    // 多仓库
    public String mGitUrlList[] = {
        "https://cdn-a.example/data/walixiazaizhan",
        "https://cdn-b.example/data/walixiazaizhan",
        "https://cdn-c.example/data/walixiazaizhan"
    };
    /*** 固定的链接 ****/
    public String mList[] = {};
    /**
     * Index of the mirror being queried; it only increases, so each mirror is tried at most once
     * per launch.
     */
    public int mGitIndex = 0;

    public ArrayList<String> mUrlList = new ArrayList<String>(); // 保存远程服务器提供的链接集合
    /**
     * Stays "" until startLoadUrl's timer first runs; processData checks this to decide whether it
     * must start a load itself.
     */
    public String mLoadingUrl = ""; // 保存记录当前加载的URL

    // 数据缓存
    public static String URL_KEY = "GAME_SAVE_DATA";

    public static int LOAD_PROGRESS = 0; // 加载进度
    public static boolean LOAD_FINISHED = false; // 加载完成

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These are static, so they outlive an activity instance and must be reset on every
        // creation.
        LOAD_PROGRESS = 0;
        LOAD_FINISHED = false;
        JsToJava.LoadComplete = false;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // When the launching intent asks for a background start, the task is moved behind
            // other apps but setup still continues.
            if (bundle.getBoolean("cdvStartInBackground", false)) {
                moveTaskToBack(true); // Minimize the app
            }
        }
        JsToJava.init(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        Intent intent = new Intent(this, LogoActivity.class);
        startActivity(intent);

        // Without a network only the error dialog is shown; no config fetch or page load is
        // scheduled.
        if (!Utils.isNetConnection(this)) {
            displayError("", this.getResources().getString(R.string.network_failure),
                    this.getResources().getString(R.string.ok), true);
        } else {
            // Must run before startLoadUrl, which does nothing while mUrlList is empty.
            setSaveData();
            // 让整个视图在键盘弹出时不被遮盖
            AndroidBug5497Workaround.assistActivity(this);
            // The config fetch runs 1.5 s later on a Timer thread, off the UI thread.
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    getConfigData();
                }
            };
            new Timer().schedule(task, 1500);

            loadUrl("");

            startLoadUrl();
        }
    }

    public void setSaveData() {
        try {
            String saveData = getSaveData();
            if (saveData.length() > 0) {
                String array[] = saveData.split("\\|");
                for (int i = 0; i < array.length; i ++) {
                    String url = array[i];
                    if (url.indexOf("http") != -1) {
                        mUrlList.add(url);
                    }
                }
            }

            if (mUrlList.size() == 0) {
                for (int i = 0; i < mList.length; i ++) {
                    String url = mList[i];
                    if (url.length() > 0) {
                        mUrlList.add(url);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ========================= 请求远程服务器获取所有APP的URL链接 begin ==============================================
    public void getConfigData() {
        // Publishes which mirror is being tried, then appends the current time in ms as the query
        // string so each request URL differs.
        EventManager.getInstance().publishEvent(new EventEntity(EventEntity.Event_Git_Load, mGitIndex));
        httpGet(mGitUrlList[mGitIndex] + "?" + System.currentTimeMillis());
    }

    /**
     * Tries the next mirror; with three mirrors, a failure at index 2 stops silently and leaves
     * whatever list setSaveData restored.
     */
    public void onGitHttpError() {
        int count = mGitUrlList.length;
        if (mGitIndex < count - 1) {
            mGitIndex ++;
            getConfigData();
        }
    }

    public void startLoadUrl() {
        int count = mUrlList.size();
        if (count > 0) {
            final Timer loadTimer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // Each call makes its own Timer, so it is cancelled as soon as its single task
                    // starts, ending its thread.
                    loadTimer.cancel();
                    try {
                        Uri.Builder builder = Uri.parse(mUrlList.get(mIndex)).buildUpon();
                        builder.appendQueryParameter("rt", System.currentTimeMillis() + "");
                        mLoadingUrl = builder.toString();
                        loadUrl(mLoadingUrl);

                        EventManager.getInstance().publishEvent(new EventEntity(EventEntity.Event_Game_Load, mIndex));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            loadTimer.schedule(task, 1500);
        }
    }

    /**
     * The User-Agent is the device's own value plus " Network/<type> Appcode/<appCode>
     * Appver/<versionName>". The 5 s timeouts and disabled retry let a dead mirror fail quickly.
     * The request is asynchronous: a failure, or an exception before enqueueing, calls
     * onGitHttpError, and a response body goes to processData.
     */
    public void httpGet(String urlp) {
        try {
            String userAgent = Utils.getUserAgent(this);
            String packageName = getPackageName();
            PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, 0);
            String extUserAgent = String.format(" Network/%s Appcode/%s Appver/%s", getNetType(), appCode, packageInfo.versionName);
            userAgent += extUserAgent;
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(false)
                    .build();
            Request request = new Request.Builder()
                    .url(urlp)
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", userAgent)
                    .get()
                    .build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    MainActivity.this.onGitHttpError();
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response rsp) throws IOException {
                    // The HTTP status is not checked here; any body is passed on, and if it cannot
                    // be decoded or parsed, processData moves to the next mirror.
                    String result = rsp.body().string();
                    processData(result);
                }
            });
        } catch (Exception e) {
            this.onGitHttpError();
            e.printStackTrace();
        }
    }

    /**
     * Reverses the text, Base64-decodes it and parses the result as JSON. Any exception, such as a
     * missing key read as null, sends the request on to the next mirror.
     */
    public void processData(String str) {
        try {
            StringBuffer bf = new StringBuffer(str);
            str = bf.reverse().toString();
            byte[] data = Base64.decode(str, Base64.DEFAULT);
            String json = new String(data);

            JSONObject jobj = JSONObject.parseObject(json);
            String min = jobj.getString("min");
            String gotoUrl = jobj.getString("goto");
            int result = Utils.compareVersion(min, Utils.getPackageVersionName(this));
            // A positive comparison blocks the app: with a non-empty "goto" the user is sent to
            // download, otherwise told the version is invalid. In both cases no address list is
            // stored.
            if (result > 0) {
                if (gotoUrl.length() > 0) {
                    showApkJump(gotoUrl);
                } else {
                    showApkInvalid();
                }
                return;
            }

            // 重新记录数据完全正确的地址仓库
            List<String> array = jobj.getObject("url", List.class);
            String saves = "";
            for (int i = 0; i < array.size(); i ++) {
                String tmp = array.get(i);
                if (i == 0) {
                    saves = tmp;
                } else {
                    saves = saves + "|" + tmp;
                }
            }

            SharedPreferences.Editor mSPeditor = getSharedPreferences(this.getPackageName(), MODE_PRIVATE).edit();
            mSPeditor.putString(URL_KEY, saves);
            mSPeditor.commit();

            // With a non-empty list, mUrlList is rebuilt from its "http" entries and mIndex reset
            // to 0; startUrl is the address selected before the rebuild.
            if (saves.length() > 0) {
                String[] sarr = saves.split("\\|");
                String newStartUrl = sarr[0];
                String startUrl = mUrlList.size() > 0 ? mUrlList.get(mIndex) : "";
                mUrlList.clear();
                mIndex = 0;
                // A new first address triggers a load only if no page has been loaded yet; a page
                // already loading is left alone. When the addresses match, the list is only
                // refreshed.
                if (!startUrl.equals(newStartUrl)) { // 如果服务器上最新地址与当前加载的地址不相同
                    for (int j = 0; j < sarr.length; j ++) {
                        String tmp = sarr[j];
                        if (tmp.indexOf("http") != -1) {
                            mUrlList.add(tmp);
                        }
                    }

                    if (mLoadingUrl == "") {
                        startLoadUrl();
                    }
                } else  {
                    for (int j = 0; j < sarr.length; j ++) {
                        String tmp = sarr[j];
                        if (tmp.indexOf("http") != -1) {
                            mUrlList.add(tmp);
                        }
                    }
                }
            }
        } catch (Exception e) {
            this.onGitHttpError();
            e.printStackTrace();
        }
    }

    public String getSaveData() {
        SharedPreferences preferences = getSharedPreferences(this.getPackageName(), MODE_PRIVATE);
        // Returns "" when nothing has been saved yet.
        return preferences.getString(URL_KEY, "");
    }
    // ========================= 请求远程服务器获取所有APP的URL链接 end ==============================================

    public String addParameter(String str) {
        // 添加渠道号和版本号
        str = str + "?from=1";
        // Adds from=1, version, t and id=0. The "?" is added unconditionally, so str is expected
        // to have no query string yet.
        str = str + "&version=" + getVersionName();
        Calendar ca = Calendar.getInstance();//获取当前时间
        int year = ca.get(Calendar.YEAR);       //获取年月日时分秒
        int month = ca.get(Calendar.MONTH) + 1;   //获取到的月份是从0开始计数
        int day = ca.get(Calendar.DAY_OF_MONTH);
        int hour = ca.get(Calendar.HOUR_OF_DAY);
        int minute = ca.get(Calendar.MINUTE);
        int second = ca.get(Calendar.SECOND);
        int millisecond = ca.get(Calendar.MILLISECOND);
        // Fields are joined without zero padding; e.g. month 3 and day 5 give "35", so the length
        // of the value varies.
        String timestring = year + "" + month + day + hour + minute + second + millisecond;
        str = str + "&t=" + timestring;
        str = str + "&id=" + "0";

        return str;
    }

    public String getVersionName() {
        PackageInfo packageInfo = null;
        PackageManager packageManager = this.getPackageManager();
        try {
            // Falls back to "0.0.0" if the package info cannot be read.
            packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0.0.0";
    }

    @Override
    public String getAppCode() {
        return appCode;
    }

    @Override
    public String getNetType() {
        return Utils.getNetWorkClass(this);
    }

    @Override
    public void openUrl(String url) {
        JsToJava.openURL(url);
    }

    @Override
    public void openWebView(String url) {
        // WebActivity reads the address back from the "url" extra in its onCreate.
        Intent intent = new Intent(this, WebActivity.class);
        Bundle b = new Bundle();
        b.putString("url", url);
        intent.putExtras(b);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
        // Within TIMEOUT (60) seconds of mTime, each error moves to the next address, wrapping to
        // 0, and retries after startLoadUrl's 1.5 s delay; with 3 addresses the order is 0, 1, 2,
        // 0 and so on. After that the error dialog replaces the web view.
        int delay = Math.round((System.currentTimeMillis() - mTime) / 1000);
        if (delay <= TIMEOUT) {
            mIndex++;
            // With an empty list mIndex goes to 1 and then back to 0, and startLoadUrl does
            // nothing.
            if (mIndex >= mUrlList.size()) {
                mIndex = 0;
            }
            startLoadUrl();
        } else {
            showErrorDialog();
        }
    }

    @Override
    public void onPageFinished() {
        // Completion is reported as a progress value of 100.
        EventEntity event = new EventEntity(EventEntity.Event_Load_Finished, 100);
        EventManager.getInstance().publishEvent(event);
    }

    @Override
    public void onProgressChanged(int progress) {
        EventEntity event = new EventEntity(EventEntity.Event_Load_Progress, progress);
        EventManager.getInstance().publishEvent(event);
    }

    @Override
    public void onUrlLoadFinished() {
        JsToJava.LoadComplete = true;
    }

    @Override
    public void onOpenUrl(String url) {
        JsToJava.openURL(url);
    }

    public void showErrorDialog() {
        // Switches to the UI thread because callers may run on background threads; the web view is
        // hidden so only the dialog shows.
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    appView.getView().setVisibility(View.GONE);
                    displayError("", MainActivity.this.getResources().getString(R.string.network_failure),
                            MainActivity.this.getResources().getString(R.string.ok), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 检查URL地址是否有效
    public void checkUrlValid(final String address) {

        // Opens a connection with a 3 s connect timeout on a new thread and reads the status code;
        // the code is discarded and errors are only printed, so the caller sees no result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(address);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setUseCaches(false);
                    connection.setConnectTimeout(3000);
                    connection.getResponseCode();
                    connection.disconnect();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Returns a JSON string with the device model, manufacturer and OS release.
     */
    public String getMobileInfo() {
        String model = Build.MODEL;
        String manu = Build.MANUFACTURER;
        String verRelease = Build.VERSION.RELEASE;

        Map<String, Object> map = new HashMap<>();
        map.put("model", model);
        map.put("manufacturer", manu);
        map.put("systemVersion", verRelease);

        org.json.JSONObject root = new org.json.JSONObject(map);

        return root.toString();
    }

    public void showApkInvalid() {
        // The dialog is attached to the last activity registered in MyApplication, which is marked
        // showError. It cannot be cancelled, and its button finishes every registered activity. An
        // empty list throws here, and the exception is caught.
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    List<BaseActivity> list = MyApplication.getInstance().getActivityList();
                    BaseActivity activity = list.get(list.size() - 1);
                    activity.showError = true;
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("当前版本已过期！");
                    builder.setTitle("");
                    builder.setCancelable(false);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int id) {
                            di.dismiss();
                            MyApplication.getInstance().exit();
                        }
                    });
                    builder.create();
                    builder.show();
                    appView.getView().setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void showApkJump(final String gotoUrl) {
        // Same as showApkInvalid, except that the button opens gotoUrl with ACTION_VIEW instead of
        // exiting; the web view stays hidden afterwards.
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    List<BaseActivity> list = MyApplication.getInstance().getActivityList();
                    BaseActivity activity = list.get(list.size() - 1);
                    activity.showError = true;
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("请前往下载新的版本！");
                    builder.setTitle("");
                    builder.setCancelable(false);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int id) {
                            di.dismiss();
                            try {
                                Uri uri = Uri.parse(gotoUrl);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    builder.create();
                    builder.show();
                    appView.getView().setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
