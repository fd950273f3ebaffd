/*
 * One-time SDK setup guarded by a static lock. The first init stores the app id, key and debug
 * flag in SettingsStore, initializes the session and sets the flag that AdWall checks. Every call,
 * first or not, sends an asynchronous InitRequest.
 */
package net.cyneza.ad.wall;

import android.content.Context;

import net.cyneza.ad.wall.request.InitRequest;
import net.cyneza.ad.wall.util.SessionManager;
import net.cyneza.ad.wall.util.SettingsStore;

/**
 * SDK初始化接口
 */
public class AdWallManager {

	public static boolean initialized = false;
	private static Object lock = new Object();

	public static String getSdkVersion() {
		return "android_v2.2.4";
	}

	
	/**
	 * SDK初始化接口。
	 */
	public static void init(Context activity, String applicationId, String secretKey, boolean testMode) {
		synchronized (lock) {

			if (!initialized) {
				initialized = true;
				SettingsStore.setAppId(activity, applicationId);
				SettingsStore.setAppKey(activity, secretKey);
				SettingsStore.setDebugMode(activity, testMode);
				SessionManager.getInstance().init(activity, applicationId, secretKey, testMode);
				InitRequest request = new InitRequest(activity, null); 
				request.execute(false);
			} else {
				InitRequest request = new InitRequest(activity, null); 
				request.execute(false);
			}
		}
	}
}
