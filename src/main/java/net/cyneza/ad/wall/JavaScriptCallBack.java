/*
 * Bridge object that server pages reach as androidCallBack. It answers install and version queries
 * from the session's installedVersions map. It also lets the page go back, install from a download
 * URL through ActionLauncher, or launch an installed app.
 */
package net.cyneza.ad.wall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import net.cyneza.ad.wall.util.ActionLauncher;
import net.cyneza.ad.wall.util.SessionManager;

/**
 * WebView中JS所调用的接口，用来和Android交互
 */
public class JavaScriptCallBack {

	private Context context;
	private WebView webView;

	public JavaScriptCallBack(WebView webView) {
		this.webView = webView;
		this.context = webView.getContext();
	}

	/**
	 * 查询应用是否安装
	 * @param packageName 应用包名
	 */
	public boolean checkInstalled(String packageName) {
		boolean result = false;

		// A missing map is treated as no data, so every package reads as not installed.
		if (SessionManager.getInstance().installedVersions == null) {
			return false;
		}
		String version = SessionManager.getInstance().installedVersions.get(packageName);

		// Installed means the map holds a non-null version for the package name.
		if (version != null) {
			result = true;
		}
		return result;
	}

	/**
	 * 查询应用版本号
	 * @param packageName 应用包名
	 */
	public String getPackageVersion(String packageName) {
		if (SessionManager.getInstance().installedVersions == null) {
			// Returns an empty string when the map is missing but null when the package is absent
			// from it.
			return "";
		}

		return SessionManager.getInstance().installedVersions.get(packageName);
	}
	
	/**
	 * 返回上一页（相当于回退键）
	 */
	public void goBack() {
		if (this.webView.canGoBack()) {
			this.webView.goBack();
		} else {
			// With no history left, the host activity is finished; a failed cast or finish is
			// ignored.
			try {
				((Activity)this.webView.getContext()).finish();
			}catch (Exception e) {			
			}
		}
	}
	
	/**
	 *　安装应用
	 * @param url 下载地址
	 */
	public void installApp(String url) {
		ActionLauncher actionLauncher = new ActionLauncher(context);
		actionLauncher.install(context, url);
	}
	
	/**
	 * 打开应用
	 * @param packageName 应用包名
	 */
	public void openApp(String packageName) {
		try {
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			// NEW_TASK allows the launch from a non-activity context. A package with no launch
			// intent fails here, and the exception is printed.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
