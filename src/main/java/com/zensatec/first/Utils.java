/*
 * Static helpers for the rest of the app: the installed version name, whether and how the device
 * is connected, a one-packet ping to Config.PING_IP_ADDRESS, the system's default web user agent,
 * and comparison of dotted versions. Both network queries read the same active-network record
 * through getActiveNetwork, which is null when no network is active.
 */
package com.zensatec.first;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

public class Utils {

	public static String getPackageVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure of the lookup is printed and turned into "0.0.0", which compareVersion
			// orders below every version that has a non-zero part.
			return "0.0.0";
		}
	}

	//当前网络是否已连接
	public static boolean isNetConnection(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	//ping一次，能通则网络可用
	public static boolean pingIpAddress() {
		try {
			// -c 1 sends one packet and -w 3 sets a three-second deadline; waitFor blocks the
			// calling thread until ping exits, and only exit status 0, a reply received, counts as
			// reachable.
			Process process = Runtime.getRuntime().exec(new String[] {"ping", "-c", "1", "-w", "3", Config.PING_IP_ADDRESS});
			return process.waitFor() == 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static String getUserAgent(Context context) {
		return WebSettings.getDefaultUserAgent(context);
	}

	//网络类型：WIFI、2G、3G、4G，未知为空
	public static String getNetWorkClass(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null) {
			return "";
		}
		// Wi-Fi is decided by the network type; the switch below reads mobile radio subtypes, and
		// any subtype not listed, such as NETWORK_TYPE_NR, gives "".
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return "2G";
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				return "3G";
			case TelephonyManager.NETWORK_TYPE_LTE:
				return "4G";
			default:
				return "";
		}
	}

	/**
	 * Compares dotted versions part by part as numbers, a missing part counting as 0: above 0 when
	 * the first is newer, below 0 when it is older, 0 when they are equal.
	 */
	public static int compareVersion(String version1, String version2) {
		String[] parts1 = version1.split("\\.");
		String[] parts2 = version2.split("\\.");
		// The loop runs to the longer length: "1.0" against "1.0.0" compares 1=1, 0=0, then 0=0
		// and returns 0, while "1.0.10" against "1.0.9" returns 10-9=1; an empty or non-numeric
		// part, as in "1..0", makes parseInt throw NumberFormatException to the caller.
		for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
			int part1 = i < parts1.length ? Integer.parseInt(parts1[i].trim()) : 0;
			int part2 = i < parts2.length ? Integer.parseInt(parts2[i].trim()) : 0;
			if (part1 != part2) {
				return part1 - part2;
			}
		}
		return 0;
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.getActiveNetworkInfo();
	}
}
