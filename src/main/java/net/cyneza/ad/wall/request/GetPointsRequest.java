/*
 * Asks the points path for the server's total, signed over the common fields only, and passes the
 * number or a failure to the notifier.
 */
package net.cyneza.ad.wall.request;

import android.content.Context;

import java.util.Map;

import net.cyneza.ad.wall.IAdWallGetPointsNotifier;
import net.cyneza.ad.wall.SignatureUtils;

/**
 * 取得服务器上的积分总数
 */
public class GetPointsRequest extends ApiRequest {

	private IAdWallGetPointsNotifier notifier;

	public GetPointsRequest(Context context, IAdWallGetPointsNotifier notifier) {
		super(context);
		this.notifier = notifier;
	}

	@Override
	protected ApiResult send() {
		Map<String, String> params = baseParams();
		params.put("sign", SignatureUtils.signBase(params.get("app"), params.get("udid"), params.get("v")));
		return post("points", params);
	}

	@Override
	protected void onResult(ApiResult result) {
		// With no notifier, the answer is only kept in result.
		if (notifier == null) {
			return;
		}
		if (result != null && result.code == 0) {
			// With code 0, data must be an Integer for this cast.
			notifier.onGetPoints((Integer) result.data);
		} else {
			notifier.onFailGetPoints();
		}
	}
}
