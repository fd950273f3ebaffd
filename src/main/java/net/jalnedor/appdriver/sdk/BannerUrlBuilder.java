/*
 * Builds the signed server URLs for the banner. Each builder collects device and site parameters
 * in a TreeMap, so the keys are sorted, and signs them with the site key through SdkUtils. A URL
 * is the server URL followed by a version, the site id and a path string. buildRequestUrl fetches
 * the ad list, buildCampaignsUrl reports installed campaigns, buildTrackingUrl reports one
 * package, and buildBaseUrl with buildParams makes a POST target and its body. The site id, site
 * key and media id are read from the app's manifest meta-data once, in the constructor.
 */
package net.jalnedor.appdriver.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.SortedMap;
import java.util.TreeMap;

class BannerUrlBuilder {
    private Activity activity;
    private String siteId;
    private String siteKey;
    private String mediaId;
    private String adSize;
    /**
     * Zero means no campaign. A positive value is sent and changes the path "i" to "r".
     */
    private int campaignId = 0;
    /**
     * Sent as the identifier parameter, and only by buildCampaignsUrl.
     */
    private String identifier = "AppDriverAdView";

    public BannerUrlBuilder(Activity activity, AdConfig adConfig) {
        this.activity = activity;
        loadConfig(activity, adConfig);
    }

    String buildRequestUrl(String path) {
        SortedMap params = new TreeMap();
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String uid = SdkUtils.getDeviceIdOrEmpty(telephonyManager);
        // Keys are lowercased constants such as "media_id" and "size", and they sort with the
        // other keys in the TreeMap.
        params.put("MEDIA_ID".toLowerCase(), mediaId);
        params.put("SIZE".toLowerCase(), adSize);
        params.put("user", SdkUtils.substituteString(uid));
        params.put("model", android.os.Build.MODEL);
        params.put("system", android.os.Build.VERSION.RELEASE);
        
        // Only a positive campaign id is added; with it, a request for path "i" goes to "r", while
        // other paths are kept.
        if (campaignId > 0) {
        	params.put("CAMPAIGN_ID".toLowerCase(), String.valueOf(campaignId));
        	if (path.equals("i")) {
				path = "r";
			}
        }
        
        if (SdkUtils.hasBusybox()) {
        	params.put("privileged", "1");
        }
        
        // Signs the sorted parameters with the site key, so every parameter must be in the map
        // before this call.
        String urlParams = SdkUtils.buildSignedQuery(params, siteKey);
        
        StringBuilder url = new StringBuilder();
        // For example, with server URL S, site id 12 and path "b", this gives S followed by
        // "2.0.12b?" and the signed query.
        url.append(SdkUtils.getServerUrl())
           .append("2")
           .append(".")
           .append("0")
           .append(".")
           .append(siteId)
           .append(path)
           .append("?")
           .append(urlParams);
        return url.toString();
    }

    /**
     * Builds a version 5.0 tracking URL for the item with the given package name.
     */
    String buildTrackingUrl(String path, String packageName) {
        int itemIndex = AppDriverConstants.configStore.indexOfPackageName(packageName);
        // This local shadows the campaignId field, so the tracking URL carries the item's own
        // campaign, not the one set by setCampaignId.
        String campaignId = AppDriverConstants.configStore.getCampaignId(itemIndex);
        SortedMap params = new TreeMap();
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String carrier = SdkUtils.nullToEmpty(telephonyManager.getNetworkOperatorName());
        String spn = SdkUtils.nullToEmpty(telephonyManager.getSimOperatorName());
        String uid = SdkUtils.getDeviceIdOrEmpty(telephonyManager);
        SharedPreferences sharedState = PreferenceManager.getDefaultSharedPreferences(activity);
        // send_time is taken from SdkUtils.currentTimestamp on the first tracking URL, stored, and
        // reused unchanged on every later one.
        String sendTime = sharedState.getString("send_time", null);
        // The package name is sent only as its MD5 hex digest, under the key "vincent".
        String digest = SdkUtils.md5Hex(packageName);
        if (sendTime == null) {
            sendTime = SdkUtils.currentTimestamp();
            SharedPreferences.Editor stateEditor = sharedState.edit();
            stateEditor.putString("send_time", sendTime);
            stateEditor.commit();
        }
        
        params.put("_spn", spn);
        params.put("MEDIA_ID".toLowerCase(), mediaId);
        params.put("vincent".toLowerCase(), digest);
        params.put("carrier", carrier);
        params.put("model", android.os.Build.MODEL);
        params.put("send_time", sendTime);
        params.put("system", android.os.Build.VERSION.RELEASE);
        params.put("user", SdkUtils.substituteString(uid));
        params.put("ADVERTISEMENT".toLowerCase(), AppDriverConstants.configStore.getAdvertisement(itemIndex));
        params.put("CAMPAIGN_ID".toLowerCase(), String.valueOf(campaignId));

        String urlParams = SdkUtils.buildSignedQuery(params, siteKey);
        StringBuilder url = new StringBuilder();
         
        // Same layout as buildRequestUrl, but with version 5.0.
        url.append(SdkUtils.getServerUrl())
        	.append("5")
        	.append(".")
        	.append("0")
        	.append(".")
        	.append(siteId)
        	.append(path)
        	.append("?")
        	.append(urlParams);
        return url.toString();
    }

    private void loadConfig(Activity activity, AdConfig adConfig) {
        try {
            // A NameNotFoundException is caught and leaves site key, site id, media id and ad size
            // null.
            ApplicationInfo appInfo = this.activity.getPackageManager().getApplicationInfo(this.activity.getPackageName(), PackageManager.GET_META_DATA);
            // A TEST_MODE that is false or absent turns sandbox mode off.
            SdkUtils.setSandboxMode(Boolean.valueOf(appInfo.metaData.getBoolean("TEST_MODE")));
            siteKey = SdkUtils.getMetaDataValue(appInfo, "SITE_KEY");
            siteId = SdkUtils.getMetaDataValue(appInfo, "SITE_ID");
            mediaId = SdkUtils.getMetaDataValue(appInfo, "MEDIA_ID");
            adSize = adConfig.getAdSize();
        } catch (PackageManager.NameNotFoundException ex) { }
    }
    
    public void setCampaignId(int campaignId) {
    	this.campaignId  = campaignId;
    }
    
    String buildCampaignsUrl(String path) {
    	// An empty store yields "", so loadAdsData sends nothing.
    	if (AppDriverConstants.configStore.getAdCount() == 0) return "";
    	
        int count = 0;
        StringBuilder url = new StringBuilder();
        url.append("");
        ArrayList installedList = InstallReceiver.getInstalledPackages(activity);
        // Each installed campaign still at status "0" is added and marked "1", so it is reported
        // only once for a given store.
        for (int i = 0; i < AppDriverConstants.configStore.getAdCount(); i++) {
        	if (InstallReceiver.isInstalled(installedList, AppDriverConstants.configStore.getPackageName(i))
                    && AppDriverConstants.configStore.getAppStatus(i).equals("0")) {
        		url.append(AppDriverConstants.configStore.getCampaignId(i));
        		url.append(",");
        		AppDriverConstants.configStore.setAppStatus(i, "1");
        		count++;
            }
        }
        
        if (count > 0) {
        	// Drops the trailing comma, so ids 7 and 9 build "7,9," and are sent as "7,9".
        	String campaigns = url.toString().substring(0, url.toString().length() - 1);
            SortedMap params = new TreeMap();
            TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            String uid = SdkUtils.getDeviceIdOrEmpty(telephonyManager);
            params.put("IDENTIFIER".toLowerCase(), identifier);
            params.put("MEDIA_ID".toLowerCase(), mediaId);
            params.put("user", SdkUtils.substituteString(uid));
            params.put("model", android.os.Build.MODEL);
            params.put("system", android.os.Build.VERSION.RELEASE);
            params.put("CAMPAIGNS".toLowerCase(), campaigns);
            
            if (SdkUtils.hasBusybox()) {
            	params.put("privileged", "1");
            }
            
            String urlParams = SdkUtils.buildSignedQuery(params, siteKey);
            
            StringBuilder ret = new StringBuilder();
            ret.append(SdkUtils.getServerUrl())
               .append("2")
               .append(".")
               .append("0")
               .append(".")
               .append(siteId)
               .append(path)
               .append("?")
               .append(urlParams);
            return ret.toString();
        }
        
        return "";
    }

    /**
     * Returns a target ending in "?" with no query; the parameters travel in the POST body built
     * by buildParams.
     */
    String buildBaseUrl(String path) {
        StringBuilder url = new StringBuilder();
        url.append(SdkUtils.getServerUrl())
        	.append("2")
        	.append(".")
        	.append("0")
        	.append(".")
        	.append(siteId)
        	.append(path)
        	.append("?");
        return url.toString();
    }

    SortedMap buildParams(String body) {
        SortedMap params = new TreeMap();
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String uid = SdkUtils.getDeviceIdOrEmpty(telephonyManager);
        params.put("system", android.os.Build.VERSION.RELEASE);
        params.put("model", android.os.Build.MODEL);
        // The body, a tracking tag from BannerRequestTask, is sent under the campaign_id key.
        params.put("CAMPAIGN_ID".toLowerCase(), body);
        params.put("MEDIA_ID".toLowerCase(), mediaId);
        params.put("user", SdkUtils.substituteString(uid));
        if (SdkUtils.hasBusybox()) {
        	params.put("privileged", "1");
        }
        // Unlike the other builders, this returns the signed parameters as a map rather than as a
        // query string.
        return SdkUtils.addDigestSorted(params, siteKey);
    }
}
