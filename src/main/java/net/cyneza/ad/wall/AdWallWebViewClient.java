package net.cyneza.ad.wall;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 应用墙页面的WebViewClient：安装包的链接在后台下载，其他链接在页面中打开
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
		if (path != null && path.toLowerCase().endsWith(".apk")) {
			new ContentFetchTask(this).execute(url);
			return true;
		}
		return false;
	}
}
