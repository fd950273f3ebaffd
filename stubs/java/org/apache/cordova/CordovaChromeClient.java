/*
 * Stand-in for the old Cordova framework's CordovaChromeClient (the framework itself is not in this project):
 * the page's bridge calls prompt(args, "gap:" + [service, action, callbackId]) and the call reaches the plugin.
 */
package org.apache.cordova;

import android.content.Context;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;

public class CordovaChromeClient extends WebChromeClient {
	private final Context ctx;

	public CordovaChromeClient(Context ctx) {
		this.ctx = ctx;
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		if (defaultValue == null || !defaultValue.startsWith("gap:")) {
			return false;
		}
		try {
			JSONArray call = new JSONArray(defaultValue.substring(4));
			result.confirm(((DroidGap) ctx).exec(call.getString(0), call.getString(1), call.getString(2), message));
		} catch (JSONException e) {
			result.cancel();
		}
		return true;
	}
}
