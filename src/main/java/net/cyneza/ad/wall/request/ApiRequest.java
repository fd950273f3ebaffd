/*
 * Base for the ad wall's server calls. Each subclass builds its parameters in send, usually
 * baseParams plus a sign, and hands them to post, which parses a JSON answer of code and data into
 * an ApiResult. execute either runs send blocking, moving it off the UI thread when called there,
 * or runs it on a new thread and hands the answer back on the main looper. onResult then gets the
 * answer, which is null on any failure, and result keeps it for getResult.
 */
package net.cyneza.ad.wall.request;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import net.cyneza.ad.wall.AdWallManager;
import net.cyneza.ad.wall.SignatureUtils;
import net.cyneza.ad.wall.util.Logger;
import net.cyneza.ad.wall.util.SessionManager;
import net.cyneza.ad.wall.util.SettingsStore;

/**
 * 应用墙服务器请求的公共部分：公共参数、POST、应答解析、同步和异步执行
 */
abstract class ApiRequest {

	private static final String TAG = "----->";

	protected Context context;
	/**
	 * Last answer. It is set before onResult in both modes, and stays null until then or after a
	 * failure.
	 */
	ApiResult result;

	ApiRequest(Context context) {
		this.context = context;
	}

	/**
	 * 发送请求（不在UI线程中执行）
	 * @return 服务器的应答，网络错误时返回null
	 */
	protected abstract ApiResult send();

	/**
	 * 处理应答（异步时在UI线程中），result可能为null
	 */
	protected void onResult(ApiResult result) {
	}

	/**
	 * @param block true：等待应答，返回是否取得应答；false：在后台发送，返回true
	 */
	public boolean execute(boolean block) {
		if (block) {
			// When blocking, onResult runs on the caller's thread, not necessarily the main
			// thread.
			result = sendOffUiThread();
			onResult(result);
			return result != null;
		}
		new Thread() {
			public void run() {
				final ApiResult answer = send();
				// Posting to the main looper lets onResult touch the UI. The caller has already
				// got true, so it learns the outcome only through onResult.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						result = answer;
						onResult(answer);
					}
				});
			}
		}.start();
		return true;
	}

	public ApiResult getResult() {
		return result;
	}

	/**
	 * 在UI线程中调用时，在另一个线程中发送并等待
	 */
	ApiResult sendOffUiThread() {
		// Off the UI thread, send runs directly. On it, a helper thread does the network work
		// while this thread waits, since Android rejects network use on the main thread.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			return send();
		}
		final ApiResult[] answer = new ApiResult[1];
		Thread thread = new Thread() {
			public void run() {
				answer[0] = send();
			}
		};
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
			// An interrupt gives up the wait and reports no answer, while the helper thread keeps
			// running.
			return null;
		}
		return answer[0];
	}

	/**
	 * @return 公共参数：app（应用ID）、udid（设备ID）、v（SDK版本）
	 */
	Map<String, String> baseParams() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("app", SessionManager.getInstance().getAppId());
		params.put("udid", deviceId());
		params.put("v", AdWallManager.getSdkVersion());
		return params;
	}

	String deviceId() {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A missing id becomes an empty string, so the udid parameter and its sign still get a
		// value.
		return id == null ? "" : id;
	}

	/**
	 * @return 编码后的参数（值为null的参数不带）
	 */
	static String query(Map<String, String> params) {
		Uri.Builder builder = new Uri.Builder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			// Null values are dropped, so a null bundle value from CommitInstallLogRequest never
			// reaches the server.
			if (param.getValue() != null) {
				builder.appendQueryParameter(param.getKey(), param.getValue());
			}
		}
		// For example, {app=a1, udid=x y, v=null} gives app=a1&udid=x%20y.
		return builder.build().getEncodedQuery();
	}

	/**
	 * POST参数到服务器的path，解析应答{code, data}
	 */
	ApiResult post(String path, Map<String, String> params) {
		String server = SettingsStore.getServerUrl(context);
		// Without a server URL no request is made, and the answer is null, the same as after a
		// network failure.
		if (server == null) {
			Logger.error(TAG, "no ADWALL_SERVER meta-data in the manifest");
			return null;
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
			try {
				connection.setConnectTimeout(15000);
				connection.setReadTimeout(15000);
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				// The form body is the encoded query, in the order the params were put.
				out.write(query(params).getBytes("UTF-8"));
				out.close();
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				// Reads until end of stream. An error status makes getInputStream throw, which
				// lands in the catch below.
				while ((n = in.read(buffer)) > 0) {
					body.write(buffer, 0, n);
				}
				in.close();
				JSONObject json = new JSONObject(body.toString("UTF-8"));
				Logger.info(TAG, path + " -> " + json);
				// A missing code becomes -1, so it never counts as success. data keeps its parsed
				// JSON type, for example an Integer for a whole number or a JSONObject.
				return new ApiResult(json.optInt("code", -1), json.opt("data"));
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			Logger.error(TAG, path + " failed: " + e);
			return null;
		}
	}

	/**
	 * 向服务器报告本地积分余额（赠送和消费积分用）
	 */
	ApiResult reportBalance(String path) {
		Map<String, String> params = baseParams();
		int balance = SettingsStore.getBalance(context);
		// The sign covers the balance as well as app, udid and v.
		params.put("balance", String.valueOf(balance));
		params.put("sign", SignatureUtils.signWithCount(params.get("app"), params.get("udid"), params.get("v"), balance));
		return post(path, params);
	}
}
