/*
 * info logs only while SessionManager's debug flag is on, so nothing is logged before init. error
 * always logs.
 */
package net.cyneza.ad.wall.util;

import android.util.Log;

/**
 * 日志；info只在调试模式（init的testMode）下输出
 */
public class Logger {

	public static void info(String tag, String msg) {
		if (SessionManager.getInstance().isDebugMode()) {
			Log.i(tag, msg);
		}
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}
}
