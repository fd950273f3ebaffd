/*
 * Opens the ad wall page without a network call. send builds the signed wall URL from the server
 * address, screen size and SDK level. onResult then parks the notifier in SessionManager and
 * starts AdWallActivity with that URL as type 2.
 */
package net.cyneza.ad.wall.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Map;

import net.cyneza.ad.wall.AdWallActivity;
import net.cyneza.ad.wall.IAdWallShowAppsNotifier;
import net.cyneza.ad.wall.SignatureUtils;
import net.cyneza.ad.wall.util.IntentParser;
import net.cyneza.ad.wall.util.SessionManager;
import net.cyneza.ad.wall.util.SettingsStore;

/**
 * 打开应用墙页面（AdWallActivity，类型2）
 */
public class ShowAppsRequest extends ApiRequest {

	private IAdWallShowAppsNotifier notifier;

	public ShowAppsRequest(Context context, IAdWallShowAppsNotifier notifier) {
		super(context);
		this.notifier = notifier;
	}

	/**
	 * 打开页面不需要等待服务器，block不起作用
	 */
	@Override
	public boolean execute(boolean block) {
		// Runs on the caller's thread whatever block is, since send does no I/O. It returns false
		// only when no server URL is set.
		result = send();
		onResult(result);
		return result != null;
	}

	/**
	 * @return data为应用墙页面的地址；没有服务器地址时返回null
	 */
	@Override
	protected ApiResult send() {
		String server = SettingsStore.getServerUrl(context);
		if (server == null) {
			return null;
		}
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		Map<String, String> params = baseParams();
		params.put("w", String.valueOf(metrics.widthPixels));
		params.put("h", String.valueOf(metrics.heightPixels));
		params.put("os", String.valueOf(Build.VERSION.SDK_INT));
		params.put("sign", SignatureUtils.signWithPageInfo(params.get("app"), params.get("udid"), params.get("v"),
				metrics.widthPixels, metrics.heightPixels));
		// For example, a server S with a 720x1280 screen gives S +
		// wall?app=..&udid=..&v=..&w=720&h=1280&os=..&sign=..
		return new ApiResult(0, server + "wall?" + query(params));
	}

	@Override
	protected void onResult(ApiResult result) {
		if (result == null) {
			return;
		}
		// Set before the activity starts. A later show replaces any notifier still waiting.
		SessionManager.getInstance().pendingShowAppsNotifier = notifier;
		Intent intent = new Intent(context, AdWallActivity.class);
		intent.setData(Uri.parse((String) result.data));
		intent.putExtra(IntentParser.EXTRA_ACTION_TYPE, 2);
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
