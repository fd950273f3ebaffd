/*
 * Record of one download and install, tying the promoted app to its start and end times.
 */
package net.cyneza.ad.wall.model;

import java.util.Date;

/**
 * 一次下载安装的记录
 */
public class InstallInfo {

	public AppInfo appInfo;
	public Date startTime;
	public Date endTime;

	/** 开发者的自定义参数（AdWall.setUserParam） */
	public String param;
}
