/*
 * Stand-in for the old Cordova framework's DroidGap activity (the framework itself is not in this project):
 * holds the web view in root, creates the plugins named in res/xml/plugins.xml and hands script to the page.
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;

public class DroidGap extends Activity {
	public WebView appView;
	public LinearLayout root;
	/** The page last loaded. */
	public String url;
	protected final HashMap<String, Plugin> plugins = new HashMap<String, Plugin>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
	}

	/** Puts the web view into root with its clients and creates the plugins; the content view stays. */
	public void init(WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient) {
		appView = webView;
		appView.setWebViewClient(webViewClient);
		appView.setWebChromeClient(webChromeClient);
		root.addView(appView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
		loadPlugins();
	}

	private void loadPlugins() {
		int id = getResources().getIdentifier("plugins", "xml", getPackageName());
		XmlResourceParser xml = getResources().getXml(id);
		try {
			for (int type = xml.getEventType(); type != XmlPullParser.END_DOCUMENT; type = xml.next()) {
				if (type == XmlPullParser.START_TAG && "plugin".equals(xml.getName())) {
					// Every plugin is made at start-up; Cordova makes each on its first call
					// unless onload is set.
					Plugin plugin = (Plugin) Class.forName(xml.getAttributeValue(null, "value")).newInstance();
					plugin.setContext(this);
					plugins.put(xml.getAttributeValue(null, "name"), plugin);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException("res/xml/plugins.xml: " + e, e);
		} finally {
			xml.close();
		}
	}

	/** A page's call to a plugin; the result goes back to the page's callback unless the action is synchronous. */
	public String exec(String service, String action, String callbackId, String args) {
		Plugin plugin = plugins.get(service);
		PluginResult result;
		if (plugin == null) {
			result = new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION);
		} else {
			try {
				// Runs on the calling thread even when not synchronous; Cordova runs such actions
				// on another thread.
				result = plugin.execute(action, new JSONArray(args), callbackId);
			} catch (JSONException e) {
				result = new PluginResult(PluginResult.Status.JSON_EXCEPTION);
			}
			if (plugin.isSynch(action)) {
				return result.getJSONString();
			}
		}
		sendJavascript(result.toCallbackString(callbackId));
		return "";
	}

	public void loadUrl(String url) {
		this.url = url;
		loadUrlIntoView(url);
	}

	private void loadUrlIntoView(final String url) {
		runOnUiThread(new Runnable() {
			public void run() {
				appView.loadUrl(url);
			}
		});
	}

	public void sendJavascript(String statement) {
		loadUrlIntoView("javascript:" + statement);
	}

	public void setRootViewMargin(int margin) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		params.setMargins(0, margin, 0, margin);
		root.setLayoutParams(params);
	}

	@Override
	protected void onDestroy() {
		for (Plugin plugin : plugins.values()) {
			plugin.onDestroy();
		}
		super.onDestroy();
	}
}
