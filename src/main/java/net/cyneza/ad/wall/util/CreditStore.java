/*
 * Holds the wall switch and title that InitRequest writes. refresh runs InitRequest again,
 * blocking, with SessionManager's context.
 */
package net.cyneza.ad.wall.util;

import net.cyneza.ad.wall.request.InitRequest;

/**
 * 服务器设定的应用墙开关和积分墙名称（由InitRequest取得）
 */
public class CreditStore {

	public static boolean adWallToggle = false;
	public static String creditTitle = "";

	/**
	 * 重新从服务器取得设置（同步）
	 */
	public static void refresh() {
		new InitRequest(SessionManager.getInstance().getContext(), null).execute(true);
	}
}
