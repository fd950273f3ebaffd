/*
 * Holds one app of a loaded offers list as ten string fields, which the package-private
 * constructor sets once and getters read. AdList.getApps builds one of these per app, in list
 * order. Fields the parser never set hold the empty strings AdList.addName filled in.
 */
package net.jalnedor.appdriver.sdk;

/**
 * One app of the loaded list, as AppListJsonHelper hands it to the app.
 */
public class AppDriverAppList_Data_Custom {
	private String appName;
	private String appSubInfo;
	private String appIconUrl;
	private String appCampaignID;
	private String appStatus;
	private String appConditions;
	private String appDetialImg;
	private String appDetial;
	private String appPoint;
	private String appSize;

	/**
	 * The argument order must match AdList.getApps: name, sub info, icon URL, campaign id, status,
	 * conditions, detail image, detail, point, size. Swapping two strings still compiles but
	 * mislabels the fields.
	 */
	AppDriverAppList_Data_Custom(String appName, String appSubInfo, String appIconUrl,
			String appCampaignID, String appStatus, String appConditions, String appDetialImg,
			String appDetial, String appPoint, String appSize) {
		this.appName = appName;
		this.appSubInfo = appSubInfo;
		this.appIconUrl = appIconUrl;
		this.appCampaignID = appCampaignID;
		this.appStatus = appStatus;
		this.appConditions = appConditions;
		this.appDetialImg = appDetialImg;
		this.appDetial = appDetial;
		this.appPoint = appPoint;
		this.appSize = appSize;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppSubInfo() {
		return appSubInfo;
	}

	public String getAppIconUrl() {
		return appIconUrl;
	}

	public String getAppCampaignID() {
		return appCampaignID;
	}

	/**
	 * AdList reads status "0" as a reward still open and "2" as installed but not yet rewarded.
	 */
	public String getAppStatus() {
		return appStatus;
	}

	public String getAppConditions() {
		return appConditions;
	}

	public String getAppDetialImg() {
		return appDetialImg;
	}

	public String getAppDetial() {
		return appDetial;
	}

	public String getAppPoint() {
		return appPoint;
	}

	public String getAppSize() {
		return appSize;
	}
}
