/*
 * Builds the signed request URLs for the ad server. Every method puts its query parameters into a
 * TreeMap, which keeps the keys sorted, and passes them with the secret to
 * SdkUtils.buildSignedQuery. The result is appended to SdkUtils.getServerUrl(), a version segment
 * such as "2.0.", apiPath and the endpoint the caller names. The campaign-list and installed
 * builders read the shared AppDriverConstants.appList, and the installed builder also changes item
 * statuses in it. buildPagedUrl keeps one random timestamp per instance, and buildStatsUrl keeps
 * its first send time in the default SharedPreferences.
 */
package net.jalnedor.appdriver.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.SortedMap;
import java.util.TreeMap;

public class RequestUrlBuilder {

	private Context	context;
	private String	identifier	= "";
	private String	mediaId;
	private String	secret;
	private String	apiPath;
	private int		campaignId;
	private String	pageSize;
	/**
	 * A value of -1 means no timestamp has been chosen yet; the first buildPagedUrl call picks
	 * one, and later calls on the same instance send that value again.
	 */
	private int		timestamp	= -1;

	public RequestUrlBuilder(Context context, String identifier, String mediaId, String secret, String apiPath,
			int campaignId, String pageSize) {
		this.context = context;
		this.identifier = identifier;
		this.mediaId = mediaId;
		this.apiPath = apiPath;
		this.secret = secret;
		this.campaignId = campaignId;
		this.pageSize = pageSize;
	}

	/**
	 * Joins the campaign ids of every item with status "0" using "-", so ids 12 and 40 give
	 * "12-40". Returns an empty string when the list is empty or no item has status "0".
	 */
	public String buildCampaignListUrl(String url) {
		String result = "";
		String instCampaigns = null;
		int campaignCount = 0;
		if (AppDriverConstants.appList.getCount() == 0)
			return "";

		StringBuilder sb = new StringBuilder();
		sb.append("");
		for (int i = 0; i < AppDriverConstants.appList.getCount(); ++i) {
			if (AppDriverConstants.appList.getStatus(i).equals("0")) {
				sb.append(AppDriverConstants.appList.getCampaignId(i));
				sb.append("-");
				campaignCount++;
			}
		}

		if (campaignCount > 0) {
			// Drops the trailing separator; this runs only when campaignCount is above zero, so
			// the builder holds at least one id and a "-" and is never empty.
			instCampaigns = sb.toString().substring(0, sb.toString().length() - 1);
			SortedMap<String, String> params = new TreeMap<String, String>();
			TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = SdkUtils.getDeviceIdOrEmpty(telManager);
			params.put("system", Build.VERSION.RELEASE);
			params.put("model", Build.MODEL);
			params.put("CAMPAIGN_ID".toLowerCase(), instCampaigns);
			params.put("MEDIA_ID".toLowerCase(), mediaId);
			params.put("IDENTIFIER".toLowerCase(), identifier);
			params.put("user", SdkUtils.substituteString(deviceId));
			if (SdkUtils.hasBusybox()) {
				params.put("privileged", "1");
			}
			String query = SdkUtils.buildSignedQuery(params, secret);
			// The URL is the server URL, "2.0.", apiPath and the endpoint, then "?" and the signed
			// query.
			result = new StringBuilder(String.valueOf(SdkUtils.getServerUrl())).append("2").append(".").append("0")
					.append(".").append(apiPath).append(url).append("?").append(query).toString();
			return result;
		}

		return "";
	}

	/**
	 * The campaignId parameter shadows the field. When it is above zero, campaign_id is added and
	 * an endpoint of "i" becomes "r": base "i" with 7 gives endpoint "r" and campaign_id=7, while
	 * 0 keeps "i" and sends no campaign_id.
	 */
	public String buildCampaignUrl(String base, int campaignId) {
		String campaignUrl = "";
		SortedMap<String, String> params = new TreeMap<String, String>();
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = SdkUtils.getDeviceIdOrEmpty(telManager);
		params.put("IDENTIFIER".toLowerCase(), identifier);
		params.put("MEDIA_ID".toLowerCase(), mediaId);
		params.put("user", SdkUtils.substituteString(deviceId));
		params.put("model", Build.MODEL);
		params.put("system", Build.VERSION.RELEASE);
		if (campaignId > 0) {
			params.put("CAMPAIGN_ID".toLowerCase(), String.valueOf(campaignId));
			if (base.equals("i")) {
				base = "r";
			}
		}
		if (SdkUtils.hasBusybox()) {
			params.put("privileged", "1");
		}
		String query = SdkUtils.buildSignedQuery(params, secret);
		campaignUrl = new StringBuilder(String.valueOf(SdkUtils.getServerUrl())).append("2").append(".").append("0")
				.append(".").append(apiPath).append(base).append("?").append(query).toString();
		return campaignUrl;
	}

	/**
	 * Here pageSize is the int parameter, which shadows the string field, while campaignId is the
	 * instance field. The request also carries sdk_ver, pagesize, pagenum and the per-instance
	 * timestamp.
	 */
	public String buildPagedUrl(String pageUrl, int pageNum, int pageSize) {
		String pagedUrl = "";
		SortedMap<String, String> params = new TreeMap<String, String>();
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = SdkUtils.getDeviceIdOrEmpty(telManager);
		params.put("IDENTIFIER".toLowerCase(), identifier);
		params.put("MEDIA_ID".toLowerCase(), mediaId);
		params.put("user", SdkUtils.substituteString(deviceId));
		params.put("model", Build.MODEL);
		params.put("system", Build.VERSION.RELEASE);
		params.put("sdk_ver", "2.3");
		params.put("pagesize", String.valueOf(pageSize));
		params.put("pagenum", String.valueOf(pageNum));
		if (timestamp < 0) {
			// The value is drawn only once per instance through SdkUtils.randomInRange with these
			// bounds, so paging requests from one builder share it.
			timestamp = SdkUtils.randomInRange(13345668, 98775532);
		}
		params.put("timestamp", String.valueOf(timestamp));
		if (campaignId > 0) {
			params.put("CAMPAIGN_ID".toLowerCase(), String.valueOf(campaignId));
			if (pageUrl.equals("i")) {
				pageUrl = "r";
			}
		}

		if (SdkUtils.hasBusybox()) {
			params.put("privileged", "1");
		}
		String query = SdkUtils.buildSignedQuery(params, secret);
		pagedUrl = new StringBuilder(String.valueOf(SdkUtils.getServerUrl())).append("2").append(".").append("0")
				.append(".").append(apiPath).append(pageUrl).append("?").append(query).toString();
		return pagedUrl;
	}

	/**
	 * Finds the item index for the package through indexOfCampaign and reads its campaign id and
	 * advertisement from appList. The URL uses the "5.0." version segment and sends carrier names,
	 * an MD5 hex digest of the package name as vincent, and the stored send time.
	 */
	public String buildStatsUrl(String statsUrl, String pkgName) {
		int index = AppDriverConstants.appList.indexOfCampaign(pkgName);
		String campaignId = AppDriverConstants.appList.getCampaignId(index);
		String statsUrlResult = "";
		SortedMap<String, String> params = new TreeMap<String, String>();
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// nullToEmpty turns a null network or SIM operator name into an empty string before it
		// goes into the parameter map.
		String carrier = SdkUtils.nullToEmpty(telManager.getNetworkOperatorName());
		String spn = SdkUtils.nullToEmpty(telManager.getSimOperatorName());
		String deviceId = SdkUtils.getDeviceIdOrEmpty(telManager);
		String sendTime = null;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// sendTime is saved in preferences on first use, so later stats requests keep sending the
		// first value.
		sendTime = prefs.getString("send_time", null);
		String vincent = SdkUtils.md5Hex(pkgName);
		if (sendTime == null) {
			// Only the first stats request stores a timestamp; commit writes it before the method
			// continues, and later calls read the stored value instead of a new one.
			sendTime = SdkUtils.currentTimestamp();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("send_time", sendTime);
			editor.commit();
		}

		params.put("_spn", spn);
		params.put("MEDIA_ID".toLowerCase(), mediaId);
		params.put("vincent".toLowerCase(), vincent);
		params.put("carrier", carrier);
		params.put("model", Build.MODEL);
		params.put("send_time", sendTime);
		params.put("system", Build.VERSION.RELEASE);
		params.put("user", SdkUtils.substituteString(deviceId));
		params.put("ADVERTISEMENT".toLowerCase(), AppDriverConstants.appList.getAdvertisement(index));
		params.put("CAMPAIGN_ID".toLowerCase(), String.valueOf(campaignId));
		String query = SdkUtils.buildSignedQuery(params, secret);
		statsUrlResult = new StringBuilder(String.valueOf(SdkUtils.getServerUrl())).append("5").append(".").append("0")
				.append(".").append(apiPath).append(statsUrl).append("?").append(query).toString();
		return statsUrlResult;
	}

	/**
	 * Collects the campaign ids, joined with ",", of items whose identifier is among the installed
	 * packages and whose status is "0". Returns an empty string when the list is empty or nothing
	 * matches.
	 */
	public String buildInstalledUrl(String installUrl) {
		String result = "";
		String instCampaigns = null;
		int campaignCount = 0;
		if (AppDriverConstants.appList.getCount() == 0)
			return "";

		StringBuilder sb = new StringBuilder();
		sb.append("");
		ArrayList<String> packageNames = InstallReceiver.getInstalledPackages(context);
		for (int i = 0; i < AppDriverConstants.appList.getCount(); ++i) {
			if (InstallReceiver.isInstalled(packageNames, AppDriverConstants.appList.getIdentifier(i))) {
				if (AppDriverConstants.appList.getStatus(i).equals("0")) {
					sb.append(AppDriverConstants.appList.getCampaignId(i));
					sb.append(",");
					// Marking the item as status "1" means a later call, or buildCampaignListUrl,
					// no longer includes it. The adapter also shows the installed label for it.
					AppDriverConstants.appList.setStatus(i, "1");
					++campaignCount;
				}
			}
		}

		if (campaignCount > 0) {
			instCampaigns = sb.toString().substring(0, sb.toString().length() - 1);
			SortedMap<String, String> params = new TreeMap<String, String>();
			TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = SdkUtils.getDeviceIdOrEmpty(telManager);
			params.put("IDENTIFIER".toLowerCase(), identifier);
			params.put("MEDIA_ID".toLowerCase(), mediaId);
			params.put("user", SdkUtils.substituteString(deviceId));
			params.put("model", Build.MODEL);
			params.put("system", Build.VERSION.RELEASE);
			params.put("CAMPAIGNS".toLowerCase(), instCampaigns);
			if (SdkUtils.hasBusybox()) {
				params.put("privileged", "1");
			}
			String query = SdkUtils.buildSignedQuery(params, secret);
			result = new StringBuilder(String.valueOf(SdkUtils.getServerUrl())).append("2").append(".").append("0")
					.append(".").append(apiPath).append(installUrl).append("?").append(query).toString();
			return result;
		}

		return "";
	}

	/**
	 * Converts the pageSize field with Integer.parseInt, which throws NumberFormatException if the
	 * field does not hold a number.
	 */
	public String buildPageUrl(String pageUrl, int page) {
		return buildPagedUrl(pageUrl, page, Integer.parseInt(pageSize));
	}

	/**
	 * Sends the instance's mediaId field and campaignId field, not the mediaId parameter, and adds
	 * campaign_id even when it is zero. The URL uses the "6.0." version segment.
	 */
	public String buildCampaignInfoUrl(String infoUrl, String mediaId) {
		String campaignInfoUrl = "";
		SortedMap<String, String> params = new TreeMap<String, String>();
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = SdkUtils.getDeviceIdOrEmpty(telManager);
		params.put("user", SdkUtils.substituteString(deviceId));
		params.put("MEDIA_ID".toLowerCase(), this.mediaId);
		params.put("CAMPAIGN_ID".toLowerCase(), String.valueOf(campaignId));
		params.put("sdk_ver", "2.3");
		String query = SdkUtils.buildSignedQuery(params, secret);
		campaignInfoUrl = new StringBuilder(String.valueOf(SdkUtils.getServerUrl())).append("6.0.").append(apiPath)
				.append(infoUrl).append("?").append(query).toString();
		return campaignInfoUrl;
	}

	/**
	 * Works like buildCampaignUrl but uses the instance's campaignId field. When that field is
	 * above zero it adds campaign_id and maps an endpoint of "i" to "r".
	 */
	public String buildCampaignDetailUrl(String base) {
		String campaignUrl = "";
		SortedMap<String, String> params = new TreeMap<String, String>();
		TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = SdkUtils.getDeviceIdOrEmpty(telManager);
		params.put("IDENTIFIER".toLowerCase(), identifier);
		params.put("MEDIA_ID".toLowerCase(), mediaId);
		params.put("user", SdkUtils.substituteString(deviceId));
		params.put("model", Build.MODEL);
		params.put("system", Build.VERSION.RELEASE);
		if (campaignId > 0) {
			params.put("CAMPAIGN_ID".toLowerCase(), String.valueOf(campaignId));
			if (base.equals("i")) {
				base = "r";
			}
		}
		if (SdkUtils.hasBusybox()) {
			params.put("privileged", "1");
		}
		String query = SdkUtils.buildSignedQuery(params, secret);
		campaignUrl = new StringBuilder(String.valueOf(SdkUtils.getServerUrl())).append("2").append(".").append("0")
				.append(".").append(apiPath).append(base).append("?").append(query).toString();
		return campaignUrl;
	}
}
