/*
 * Single process-wide holder of the app id, key, context and debug flag that init sets. It also
 * holds state shared between the wall's parts: the user parameter, the notifier waiting for the
 * page, pending installs and the installed-version snapshot.
 */
package net.cyneza.ad.wall.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import net.cyneza.ad.wall.IAdWallShowAppsNotifier;
import net.cyneza.ad.wall.model.InstallInfo;

/**
 * 当前进程内的应用墙会话
 */
public class SessionManager {

	/**
	 * Created eagerly, so getInstance never returns null. Its fields stay null or false until
	 * init.
	 */
	private static SessionManager instance = new SessionManager();

	private Context context;
	private String appId;
	private String appKey;
	private boolean debugMode;

	/** 开发者的自定义参数，随安装报告提交 */
	public String userParam;
	/** 等待应用墙页面打开的通知接口 */
	public IAdWallShowAppsNotifier pendingShowAppsNotifier;
	/** 正在下载安装的应用：包名 -> 安装信息 */
	public Map<String, InstallInfo> pendingInstalls = new HashMap<String, InstallInfo>();
	/** 已安装的应用：包名 -> 版本名 */
	public Map<String, String> installedVersions;

	public static SessionManager getInstance() {
		return instance;
	}

	public void init(Context context, String appId, String appKey, boolean testMode) {
		this.context = context;
		this.appId = appId;
		this.appKey = appKey;
		this.debugMode = testMode;
	}

	public Context getContext() {
		return context;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public boolean isDebugMode() {
		return debugMode;
	}
}
