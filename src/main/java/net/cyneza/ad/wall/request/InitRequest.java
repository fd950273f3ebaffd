/*
 * Sends the package name with the common fields to the init path. On a code-0 answer that holds a
 * JSON object, it stores the wall switch and title in CreditStore and the reserve in
 * SettingsStore.
 */
package net.cyneza.ad.wall.request;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

import net.cyneza.ad.wall.SignatureUtils;
import net.cyneza.ad.wall.util.CreditStore;
import net.cyneza.ad.wall.util.SettingsStore;

/**
 * 取得服务器设定的应用墙开关、积分墙名称和本设备的安装奖励积分
 */
public class InitRequest extends ApiRequest {

	private Runnable onDone;

	/**
	 * @param onDone [可选] 设置保存后调用
	 */
	public InitRequest(Context context, Runnable onDone) {
		super(context);
		this.onDone = onDone;
	}

	@Override
	protected ApiResult send() {
		Map<String, String> params = baseParams();
		params.put("pkg", context.getPackageName());
		params.put("sign", SignatureUtils.signWithExtra(params.get("app"), params.get("udid"), params.get("v"), params.get("pkg")));
		return post("init", params);
	}

	@Override
	protected void onResult(ApiResult result) {
		if (result != null && result.code == 0 && result.data instanceof JSONObject) {
			JSONObject settings = (JSONObject) result.data;
			// Absent keys fall back to closed, an empty title and a reserve of 0. On any failure
			// the earlier values stay.
			CreditStore.adWallToggle = settings.optBoolean("open", false);
			CreditStore.creditTitle = settings.optString("title", "");
			SettingsStore.setReserve(context, settings.optInt("reserve", 0));
		}
		// onDone runs whether or not the settings were saved.
		if (onDone != null) {
			onDone.run();
		}
	}
}
