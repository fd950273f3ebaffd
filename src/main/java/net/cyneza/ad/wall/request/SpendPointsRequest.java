/*
 * Reports the locally stored balance to the spend path and tells the notifier either the server's
 * total or a failure.
 */
package net.cyneza.ad.wall.request;

import android.content.Context;

import net.cyneza.ad.wall.IAdWallSpendPointsNotifier;

/**
 * 消费积分后向服务器报告余额
 */
public class SpendPointsRequest extends ApiRequest {

	private IAdWallSpendPointsNotifier notifier;

	public SpendPointsRequest(Context context, IAdWallSpendPointsNotifier notifier) {
		super(context);
		this.notifier = notifier;
	}

	@Override
	protected ApiResult send() {
		return reportBalance("spend");
	}

	@Override
	protected void onResult(ApiResult result) {
		if (notifier == null) {
			return;
		}
		if (result != null && result.code == 0) {
			// With code 0, data must be an Integer, or this cast throws.
			notifier.onSpendPoints((Integer) result.data);
		} else {
			notifier.onFailSpendPoints();
		}
	}
}
