/*
 * Stand-in for the old Cordova framework's CordovaWebViewClient (the framework itself is not in this project).
 */
package org.apache.cordova;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CordovaWebViewClient extends WebViewClient {
	protected DroidGap ctx;

	public CordovaWebViewClient(DroidGap ctx) {
		this.ctx = ctx;
	}

	/** Pages and files load in the web view itself. */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Cordova hands tel: and mailto: links to other apps.
		return false;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}
}
