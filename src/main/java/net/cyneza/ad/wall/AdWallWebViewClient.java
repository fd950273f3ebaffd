/*
 * Routes link taps inside the wall page. URLs whose path ends in .apk go to a background
 * ContentFetchTask, links that activity.isServerPage rejects open in another app, and the rest
 * load in this WebView.
 */
package net.cyneza.ad.wall;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.cyneza.ad.wall.util.ActionLauncher;

/**
 * 应用墙页面的WebViewClient：安装包的链接在后台下载，服务器的链接在页面中打开，其他链接交给其他应用打开
 */
class AdWallWebViewClient extends WebViewClient
{
	final AdWallActivity activity;

	AdWallWebViewClient(AdWallActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		String path = Uri.parse(url).getPath();
		// Only the path is checked, so a query string after .apk still matches, and a URL with no
		// path skips this branch.
		if (path != null && path.toLowerCase().endsWith(".apk")) {
			new ContentFetchTask(this).execute(url);
			return true;
		}
		if (!activity.isServerPage(url)) {
			new ActionLauncher(activity).openUrl(url);
			return true;
		}
		return false;
	}
}
