/*
 * Keeps navigation inside the WebView: each requested URL is loaded into the same view, and
 * returning true tells the WebView it was handled.
 */
package net.jalnedor.appdriver.sdk;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebViewLinkClient extends WebViewClient {

	final AdWebViewLayout owner;
	
	WebViewLinkClient(AdWebViewLayout owner)
	{
		this.owner = owner;
	}
@Override
public boolean shouldOverrideUrlLoading(WebView view, String url)
{
	view.loadUrl(url);
	return true;
}
}
