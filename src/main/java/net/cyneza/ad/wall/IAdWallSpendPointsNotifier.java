package net.cyneza.ad.wall;

/**
 * 消费积分结果通知接口
 */
public interface IAdWallSpendPointsNotifier {

	/**
	 * @param points 提交后服务器上的积分总数
	 */
	void onSpendPoints(int points);

	/**
	 * 积分不足或提交失败
	 */
	void onFailSpendPoints();
}
