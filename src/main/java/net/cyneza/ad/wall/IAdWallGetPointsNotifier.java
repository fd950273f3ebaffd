package net.cyneza.ad.wall;

/**
 * 获取积分结果通知接口
 */
public interface IAdWallGetPointsNotifier {

	/**
	 * @param points 服务器上的积分总数
	 */
	void onGetPoints(int points);

	/**
	 * Called when no reply came or its code was not 0.
	 */
	void onFailGetPoints();
}
