package net.cyneza.ad.wall;

/**
 * 赠送积分结果通知接口
 */
public interface IAdWallAwardPointsNotifier {

	/**
	 * @param points 提交后服务器上的积分总数
	 */
	void onAwardPoints(int points);

	/**
	 * Called when no reply came or its code was not 0.
	 */
	void onFailAwardPoints();
}
