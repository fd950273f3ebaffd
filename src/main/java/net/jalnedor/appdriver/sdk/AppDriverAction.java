/*
 * Reports one action to a remote server once for each combination of site, campaign, advertisement
 * and environment. The constructor reads site and campaign settings from the manifest meta-data.
 * reportAction first checks two values in the default shared preferences: a stored success flag
 * and a stored block-until date. If neither stops it, it sends a signed GET request that
 * buildRequestUrl builds. The result is written back to those same preferences, so later calls
 * either skip the request or wait until the block ends.
 */
package net.jalnedor.appdriver.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.io.IOException;
import java.util.Date;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class AppDriverAction {
	private Context context;
	private String siteKey;
	private String siteId;
	private String advertisement;
	private int campaignId;
	/**
	 * This field is private and is never reassigned in this class, so isLimited always applies the
	 * stored block date.
	 */
	private Carrier network = Carrier.GOOGLE;

	/**
	 * The application context is kept instead of the passed context, so the instance does not hold
	 * on to an activity.
	 */
	AppDriverAction(Context context) throws AppDriverException {
		// set context
		this.context = context.getApplicationContext();

		// If the CAMPAIGN_ID meta-data entry is absent, campaignId keeps its default of 0, and 0
		// is then sent and used in preference keys.
		try {
			// parse app driver config
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// set sandbox mode
			SdkUtils.setSandboxMode(appInfo.metaData.getBoolean("TEST_MODE"));
			// parse app driver config
			if (SdkUtils.getMetaDataValue(appInfo, "CAMPAIGN_ID") != null)
				this.campaignId = Integer.parseInt(SdkUtils.getMetaDataValue(
						appInfo, "CAMPAIGN_ID"));
			this.advertisement = SdkUtils.getMetaDataValue(appInfo, "ADVERTISEMENT");
			this.siteId = SdkUtils.getMetaDataValue(appInfo, "SITE_ID");
			this.siteKey = SdkUtils.getMetaDataValue(appInfo, "SITE_KEY");

			// check config parameters
			checkValue("SITE_KEY", this.siteKey);
			checkValue("SITE_ID", this.siteId);
			checkValue("CAMPAIGN_ID", String.valueOf(this.campaignId));
			checkValue("ADVERTISEMENT", this.advertisement);
		} catch (PackageManager.NameNotFoundException e) {
			// A NameNotFoundException from looking up this package is rethrown wrapped in
			// AppDriverException.
			throw new AppDriverException(e);
		}
	}

	private void checkValue(String key, String value) {
		if (value == null || value.equals(""))
			return;
	}

	/**
	 * Returns true while the date stored under limit_of_return_app plus the key suffix is now or
	 * later. For example, a date stored ten minutes ahead blocks reports for ten minutes; once it
	 * passes, the stale entry stays in place but no longer blocks.
	 */
	private boolean isLimited(SharedPreferences prefs, String keySuffix) {
		boolean limited = false;
		if (this.network == Carrier.GOOGLE) {
			String limitDate = prefs
					.getString("limit_of_return_app" + keySuffix, null);
			if (limitDate != null) {
				if (SdkUtils.parseDate(limitDate).compareTo(new Date()) != -1)
					limited = true;
			}
		}
		return limited;
	}

	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) this.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, and that case counts as
		// disconnected.
		return cm.getActiveNetworkInfo() != null ? cm.getActiveNetworkInfo()
				.isConnected() : false;
	}

	/**
	 * The parameters go into a TreeMap, so buildSignedQuery receives them sorted by key and signs
	 * them with siteKey. The path is the server URL followed by 2.0., the site ID and a.
	 */
	private String buildRequestUrl() {
		SortedMap<String, String> params = new TreeMap<String, String>();
		String query;
		// read device ID
		TelephonyManager tm = (TelephonyManager) this.context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String carrier = SdkUtils.nullToEmpty(tm.getNetworkOperatorName());
		String spn = SdkUtils.nullToEmpty(tm.getSimOperatorName());
		String deviceId = SdkUtils.getDeviceIdOrEmpty(tm);
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this.context);
		// send_time is stored on first use and reused for every later request, so it records the
		// first attempt rather than the current one.
		String sendTime = prefs.getString("send_time", null);
		if (sendTime == null) {
			sendTime = SdkUtils.currentTimestamp();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("send_time", sendTime);
			editor.commit();
		}
		params.put("user", SdkUtils.substituteString(deviceId));
		params.put("carrier", carrier);
		params.put("_spn", spn);
		params.put("CAMPAIGN_ID".toLowerCase(),
				String.valueOf(this.campaignId));
		params.put("ADVERTISEMENT".toLowerCase(),
				this.advertisement);
		params.put("system", Build.VERSION.RELEASE);
		params.put("model", Build.MODEL);
		params.put("send_time", sendTime);
		// The privileged parameter is added only when the check is true; otherwise it is left out
		// rather than sent as 0.
		if (SdkUtils.hasBusybox()) {
			params.put("privileged", "1");
		}
		// add digest and get query string
		query = SdkUtils.buildSignedQuery(params, this.siteKey);
		return SdkUtils.getServerUrl() + "2.0." + this.siteId + "a"
				+ "?" + query;
	}

	/**
	 * Returns true when the action was already reported, or when the server replied below 400
	 * without Retry-After. Returns false when reporting is blocked, the device is offline, the
	 * status is 400 or higher, Retry-After is present, or the request throws.
	 */
	public boolean reportAction() {
		boolean success = true;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this.context);
		// The key suffix ties both stored values to site, campaign, advertisement and environment.
		// With site 12, campaign 34, advertisement ad and environment env it reads _12_34_ad_env,
		// so changing any part allows a fresh report.
		StringBuilder keyBuilder = new StringBuilder();
		keyBuilder.append("_").append(siteId).append("_")
				.append(campaignId).append("_").append(advertisement)
				.append("_").append(SdkUtils.getEnvironment());
		StringBuilder builder = new StringBuilder();
		builder.append("action_success").append(keyBuilder.toString());
		boolean alreadyReported = prefs.getBoolean(builder.toString(), false);
		if (alreadyReported == false) {
			if (isLimited(prefs, keyBuilder.toString())) {
				success = false;
			} else if (isNetworkConnected()) {
				HttpClient client = new DefaultHttpClient();
				HttpParams httpParams = client.getParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 1000 * 10);
				HttpConnectionParams.setSoTimeout(httpParams, 1000 * 10);
				String url = buildRequestUrl();
				HttpGet req = new HttpGet(url);
				try {
					HttpResponse response = client.execute(req);
					// A status of 400 or higher stores false, which leaves the action reportable
					// on the next call.
					if (response.getStatusLine().getStatusCode() >= 400) {
						SharedPreferences.Editor editor = prefs.edit();
						builder = new StringBuilder();
						builder.append("action_success").append(
								keyBuilder.toString());
						editor.putBoolean(builder.toString(), false);
						editor.commit();
						success = false;
					} else {
						// A Retry-After header counts as a refusal even on a successful status.
						// Its value is read as seconds and the end of the block is stored; for
						// example, 60 blocks reports until now plus 60000 ms.
						Header retryAfter = response.getFirstHeader("Retry-After");
						if (retryAfter != null) {
							// remember until when reporting is blocked
							int retryAfterSeconds = Integer.valueOf(retryAfter.getValue());
							builder = new StringBuilder("limit_of_return_app");
							builder.append(keyBuilder.toString());
							long blockMillis = retryAfterSeconds * 1000;
							Date date = new Date(new Date().getTime() + blockMillis);
							String dateString = SdkUtils.formatDate(date);
							SharedPreferences.Editor editor = prefs.edit();
							editor.putString(builder.toString(), dateString);
							editor.commit();
							success = false;
						} else {
							// Only this branch marks the action as done, so later calls return
							// true without sending a request.
							SharedPreferences.Editor editor = prefs.edit();
							builder = new StringBuilder();
							builder.append("action_success").append(
									keyBuilder.toString());
							editor.putBoolean(builder.toString(), true);
							editor.commit();
						}
					}
				} catch (ClientProtocolException e) {
					success = false;
				} catch (IOException e) {
					Toast.makeText(this.context, "Network unreachable.",
							Toast.LENGTH_SHORT).show();

					success = false;
				}
				// Shutdown runs after a success and after either caught exception, releasing the
				// client's connections.
				client.getConnectionManager().shutdown();
			} else {
				Toast.makeText(this.context, "Network disconnected.",
						Toast.LENGTH_SHORT).show();

				success = false;
			}
		}
		return success;
	}

	/**
	 * Overwrites the campaign and advertisement for this call and for later ones, which also
	 * changes the preference key that reportAction checks.
	 */
	public boolean reportAction(int campaignId, String adId) {
		this.campaignId = campaignId;
		this.advertisement = adId;
		return reportAction();
	}
}
