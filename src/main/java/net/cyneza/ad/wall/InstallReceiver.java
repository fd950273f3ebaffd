/*
 * Broadcast receiver for the single package named in filterPackageName. When that package is added
 * while pending in the session, it drops the pending entry, stamps the end time and posts the
 * install report, storing the reserve the server returns. It then launches the app, cancels its
 * notification and unregisters itself. When the package is replaced while pending, it only drops
 * the entry and unregisters. Other packages and event types are ignored.
 */
package net.cyneza.ad.wall;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Date;

import net.cyneza.ad.wall.request.ApiResult;
import net.cyneza.ad.wall.request.CommitInstallLogRequest;
import net.cyneza.ad.wall.model.AppInfo;
import net.cyneza.ad.wall.model.InstallInfo;
import net.cyneza.ad.wall.util.Logger;
import net.cyneza.ad.wall.util.SessionManager;
import net.cyneza.ad.wall.util.SettingsStore;

/**
 * 接收系统安装应用的消息，如果是当前应用墙推广的任务就调用API提交安装报告
 */
public class InstallReceiver extends BroadcastReceiver {

	private static final String TAG = "----->";
	private Context context;
	/**
	 * Must be set before registration; while it is null, onReceive ignores every broadcast.
	 */
	public String filterPackageName;

	private void cancelNotification(AppInfo appInfo) {
		try {
			NotificationManager notificationManager = (NotificationManager) context
			.getSystemService(Context.NOTIFICATION_SERVICE);
			// The notification id is the hash of the app id, so it must match the id used when the
			// notification was posted.
			notificationManager.cancel(appInfo.appId.hashCode());
		} catch (Exception e) {
			Logger.error(TAG, "[InstallReceiver]postNotification() failed:id=" + appInfo.appId);
		}
	}

	/**
	 * Start and end times are sent as epoch milliseconds, and the session's user parameter is sent
	 * as param0. The request runs synchronously here; its result is logged and returned.
	 */
	private ApiResult sendInstallLog(InstallInfo installInfo) {
		Bundle postParams = new Bundle();
		postParams.putString("downAppId", installInfo.appInfo.appId);
		postParams.putLong("startInstall", installInfo.startTime.getTime());
		postParams.putLong("endInstall", installInfo.endTime.getTime());
		postParams.putString("downAppidEncode", installInfo.appInfo.encodedAppId);

		postParams.putString("param0", installInfo.param);
		CommitInstallLogRequest commitInstallLogHttpTask = new CommitInstallLogRequest(context, postParams);
		ApiResult apiResult = commitInstallLogHttpTask.execute();
		if (apiResult != null && 
				(apiResult.code == 0)) {
			Logger.info(TAG, "[InstallReceiver] commitInstallLog() success! apkid=" + installInfo.appInfo.appId);
		} else {
			Logger.error(TAG, "[InstallReceiver] commitInstallLog() failed! apkid=" + installInfo.appInfo.appId);
		}
		return apiResult;
	}

	/**
	 * 提交安装记录
	 * @param installInfo 安装信息
	 */
	public boolean commitInstallLog2(InstallInfo installInfo) {
		boolean result = false;
		// Missing times default to now, so with both null the report shows an install lasting
		// almost no time.
		if (installInfo.startTime == null) {
			installInfo.startTime = new Date();
		}
		if (installInfo.endTime == null) {
			installInfo.endTime = new Date();
		}
		Logger.info(TAG, String.format("[commit install log ] StartTime time long:%d", installInfo.startTime.getTime()));
		
		// Any param already on the record is replaced by the current session userParam.
		installInfo.param = SessionManager.getInstance().userParam;

		ApiResult apiResult = sendInstallLog(installInfo);
		if (apiResult != null && 
				(apiResult.code == 0)) {
			Logger.info(TAG, String.format("[commit install log ] success, formId=%s", installInfo.appInfo.appId));

			// The response data is unboxed as an Integer reserve, which spendPoints later adds to
			// the balance when checking whether a spend is affordable.
			int reserve = (Integer)(apiResult.data);
			SettingsStore.setReserve(context, reserve);			
			result =  true;
		} else {
			Logger.info(TAG, String.format("[commit install log ] failed, formId=%s", installInfo.appInfo.appId));
		}
		return result;
	}

	/**
	 * 接收系统信息
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Kept so the helpers can reach a context; each broadcast overwrites it.
		this.context = context;
		// Package broadcasts carry a package: URI, and its scheme-specific part is the package
		// name.
		String packageName = intent.getData().getSchemeSpecificPart();
		Logger.info(TAG, "[InstallReceiver]onReceive() packageName="+packageName);
		// Package names are compared without regard to case.
		if (filterPackageName == null || packageName.compareToIgnoreCase(filterPackageName) != 0) {
			return;
		}
		Logger.info(TAG, "[InstallReceiver]onReceive() action="+intent.getAction()+";filterPackageName="+filterPackageName);

		if ("android.intent.action.PACKAGE_INSTALL".equals(intent.getAction())) {  
			// nothing to do
		} else if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {
			// A key mapped to null passes containsKey, is caught by the null check below and
			// returns early without removing the entry.
			if (SessionManager.getInstance().pendingInstalls.containsKey(packageName)) {
				try{
					Logger.info(TAG, "[InstallReceiver] onReceive() ACTION_PACKAGE_ADDED packageName="+packageName);
					InstallInfo installInfo = SessionManager.getInstance().pendingInstalls.get(packageName);
					if (installInfo == null) {
						Logger.info(TAG, "[InstallReceiver] onReceive() ACTION_PACKAGE_ADDED installVo is null !");
						return;
					}
					// Removed before the report is sent, so a repeated add broadcast for the same
					// package is not reported twice.
					SessionManager.getInstance().pendingInstalls.remove(packageName);
					installInfo.endTime = new Date();
					// The outcome is not checked; the launch, notification cancel and unregister
					// below run whether or not the report succeeds.
					commitInstallLog2(installInfo);
					try {
						// A launch failure, including a package with no launch intent, is logged
						// and does not stop the cleanup steps after it.
						context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));
						Logger.info(TAG, "[InstallReceiver]commitInstallLogTask() start app :"+ packageName);
					} catch (Exception e) {
						e.printStackTrace();
						Logger.error(TAG, "[InstallReceiver]commitInstallLogTask() failed! start app :"+ packageName);
					}
					cancelNotification(installInfo.appInfo);
					// The receiver is single-use: it stops listening once its package has been
					// handled.
					context.unregisterReceiver(this);
				}catch(Exception e){
					e.printStackTrace();
					Logger.error(TAG, "[InstallReceiver] Intent.ACTION_PACKAGE_ADDED failed! packageName :"+ packageName+" !e:"+e);
				}
			}
		} else if ("android.intent.action.PACKAGE_REMOVED".equals(intent.getAction())) {

		} else if ("android.intent.action.PACKAGE_REPLACED".equals(intent.getAction())) {
			if (SessionManager.getInstance().pendingInstalls.containsKey(packageName)) {
				SessionManager.getInstance().pendingInstalls.remove(packageName);
				context.unregisterReceiver(this); 
			}
		}
	}
}
