/*
 * Opens links in other apps and starts installs offered by the wall. install records the pending
 * install under its package name, registers an InstallReceiver for that package's added or
 * replaced broadcasts, shows a download notification and loads the URL on a new thread.
 */
package net.cyneza.ad.wall.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import java.util.Date;

import net.cyneza.ad.wall.InstallReceiver;
import net.cyneza.ad.wall.model.AppInfo;
import net.cyneza.ad.wall.model.InstallInfo;

/**
 * 打开URL和下载安装应用
 */
public class ActionLauncher {

	private Context context;

	public ActionLauncher(Context context) {
		this.context = context;
	}

	/**
	 * 用其他应用（浏览器等）打开URL
	 */
	public void openUrl(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// NEW_TASK lets this start from any context, not only an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 下载并安装应用，安装完成后由InstallReceiver提交安装报告。
	 * @param url 下载地址，参数downAppId、downAppidEncode、packageName由应用墙页面给出
	 */
	public void install(Context context, final String url) {
		Uri uri = Uri.parse(url);
		String packageName = uri.getQueryParameter("packageName");
		AppInfo appInfo = new AppInfo();
		appInfo.appId = uri.getQueryParameter("downAppId");
		appInfo.encodedAppId = uri.getQueryParameter("downAppidEncode");
		// Without a package name or app id the install can't be matched, so nothing starts. The
		// encoded id may be null.
		if (packageName == null || appInfo.appId == null) {
			Logger.error("----->", "[ActionLauncher] install() bad url: " + url);
			return;
		}
		InstallInfo installInfo = new InstallInfo();
		installInfo.appInfo = appInfo;
		installInfo.startTime = new Date();
		// A second install of the same package replaces its entry and resets the start time.
		SessionManager.getInstance().pendingInstalls.put(packageName, installInfo);

		// The receiver and download use the application context, so they are not tied to the
		// calling activity.
		final Context appContext = context.getApplicationContext();
		InstallReceiver receiver = new InstallReceiver();
		receiver.filterPackageName = packageName;
		// ADDED covers fresh installs and REPLACED covers upgrades. The package data scheme is
		// needed for these broadcasts to match.
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		filter.addDataScheme("package");
		appContext.registerReceiver(receiver, filter);

		// The notification id is the app id's hashCode, so repeated installs of one app reuse one
		// notification.
		Notification notification = new Notification.Builder(appContext)
			.setSmallIcon(android.R.drawable.stat_sys_download)
			.setContentTitle("正在下载")
			.setContentText(packageName)
			.getNotification();
		((NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE)).notify(appInfo.appId.hashCode(), notification);

		new Thread() {
			public void run() {
				// Runs on its own thread so the download doesn't block the caller.
				new UrlLoader(appContext).load(appContext, url);
			}
		}.start();
	}
}
