/*
 * Posts one install report, blocking. The bundle's entries join the common fields and the device
 * model, and the sign covers the install times and both forms of the app id.
 */
package net.cyneza.ad.wall.request;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.util.Date;
import java.util.Map;

import net.cyneza.ad.wall.SignatureUtils;

/**
 * 提交安装报告，服务器返回本设备的安装奖励积分
 */
public class CommitInstallLogRequest extends ApiRequest {

	private Bundle postParams;

	public CommitInstallLogRequest(Context context, Bundle postParams) {
		super(context);
		this.postParams = postParams;
	}

	/**
	 * 同步提交
	 */
	public ApiResult execute() {
		result = sendOffUiThread();
		return result;
	}

	@Override
	protected ApiResult send() {
		Map<String, String> params = baseParams();
		for (String key : postParams.keySet()) {
			Object value = postParams.get(key);
			// A null bundle value stays null here and is then dropped by query.
			params.put(key, value == null ? null : String.valueOf(value));
		}
		params.put("model", Build.MODEL);
		// startInstall and endInstall are read as longs. Bundle.getLong gives 0 when a key is
		// absent, which is the epoch.
		params.put("sign", SignatureUtils.signWithTimes(params.get("app"), params.get("udid"), params.get("v"),
				new Date(postParams.getLong("startInstall")), new Date(postParams.getLong("endInstall")),
				params.get("downAppId"), params.get("downAppidEncode")));
		return post("install", params);
	}
}
