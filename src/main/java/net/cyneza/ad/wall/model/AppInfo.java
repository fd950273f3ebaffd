package net.cyneza.ad.wall.model;

/**
 * 应用墙推广的应用
 */
public class AppInfo {

	/** 服务器上的应用ID */
	public String appId;

	/** 服务器给出的编码后的应用ID，原样提交 */
	public String encodedAppId;
}
