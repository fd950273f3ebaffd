/*
 * Snapshots the version name of each installed package into SessionManager before the wall page
 * opens, for the page's install checks. An app installed later is missing until apply runs again.
 */
package net.cyneza.ad.wall.request;

import android.app.Activity;
import android.content.pm.PackageInfo;

import java.util.HashMap;
import java.util.Map;

import net.cyneza.ad.wall.util.SessionManager;

/**
 * 打开应用墙页面前的准备：记下已安装应用的版本，供页面查询（checkInstalled、getPackageVersion）
 */
public class WebPageSetup {

	public static void apply(Activity activity) {
		Map<String, String> versions = new HashMap<String, String>();
		for (PackageInfo info : activity.getPackageManager().getInstalledPackages(0)) {
			// A missing version name is stored as empty, so a key's presence still means the
			// package is installed.
			versions.put(info.packageName, info.versionName == null ? "" : info.versionName);
		}
		SessionManager.getInstance().installedVersions = versions;
	}
}
