/*
 * Callbacks that ShowAppsRequest parks in SessionManager for the wall page opening and closing.
 */
package net.cyneza.ad.wall;

/**
 * 应用墙页面显示和关闭的通知接口
 */
public interface IAdWallShowAppsNotifier {

	void onShowApps();

	void onDismissApps();
}
