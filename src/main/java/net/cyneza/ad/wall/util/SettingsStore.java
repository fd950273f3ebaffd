/*
 * Keeps the ad wall's balance, reserve, app id, app key and debug flag in one private
 * SharedPreferences file, and reads the server address from the application's manifest meta-data.
 * Every method is static and takes a Context, so callers need no instance. Each setter writes
 * synchronously with commit(), so the next get on any thread sees the value.
 */
package net.cyneza.ad.wall.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 保存在SharedPreferences中的应用墙设置；服务器地址来自清单的meta-data "ADWALL_SERVER"
 */
public class SettingsStore {

	/**
	 * Name of the preferences file that every getter and setter shares; renaming it loses the
	 * stored values.
	 */
	private static final String PREFS = "adwall_settings";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * @return 服务器地址（以"/"结尾），清单中没有时返回null
	 */
	public static String getServerUrl(Context context) {
		try {
			// Any failure here, such as the package not being found, falls to the catch and yields
			// null, the same as a missing key.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			String url = info.metaData == null ? null : info.metaData.getString("ADWALL_SERVER");
			// Example: "host/api" becomes "host/api/", so callers can append paths directly.
			if (url != null && !url.endsWith("/")) {
				url = url + "/";
			}
			return url;
		} catch (Exception e) {
			return null;
		}
	}

	public static int getBalance(Context context) {
		// Returns 0 until a balance has been stored.
		return prefs(context).getInt("balance", 0);
	}

	public static void setBalance(Context context, int balance) {
		prefs(context).edit().putInt("balance", balance).commit();
	}

	public static int getReserve(Context context) {
		return prefs(context).getInt("reserve", 0);
	}

	public static void setReserve(Context context, int reserve) {
		prefs(context).edit().putInt("reserve", reserve).commit();
	}

	public static String getAppId(Context context) {
		return prefs(context).getString("appId", null);
	}

	public static void setAppId(Context context, String appId) {
		prefs(context).edit().putString("appId", appId).commit();
	}

	public static String getAppKey(Context context) {
		return prefs(context).getString("appKey", null);
	}

	public static void setAppKey(Context context, String appKey) {
		prefs(context).edit().putString("appKey", appKey).commit();
	}

	public static boolean isDebugMode(Context context) {
		return prefs(context).getBoolean("debugMode", false);
	}

	public static void setDebugMode(Context context, boolean debugMode) {
		prefs(context).edit().putBoolean("debugMode", debugMode).commit();
	}
}
