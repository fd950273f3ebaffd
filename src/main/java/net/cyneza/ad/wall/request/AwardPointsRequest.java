/*
 * Reports the locally stored balance to the award path and tells the notifier either the server's
 * total or a failure.
 */
package net.cyneza.ad.wall.request;

import android.content.Context;

import net.cyneza.ad.wall.IAdWallAwardPointsNotifier;

/**
 * 赠送积分后向服务器报告余额
 */
public class AwardPointsRequest extends ApiRequest {

	private IAdWallAwardPointsNotifier notifier;

	public AwardPointsRequest(Context context, IAdWallAwardPointsNotifier notifier) {
		super(context);
		this.notifier = notifier;
	}

	@Override
	protected ApiResult send() {
		return reportBalance("award");
	}

	@Override
	protected void onResult(ApiResult result) {
		if (notifier == null) {
			return;
		}
		if (result != null && result.code == 0) {
			// With code 0, data must be an Integer, or this cast throws.
			notifier.onAwardPoints((Integer) result.data);
		} else {
			notifier.onFailAwardPoints();
		}
	}
}
