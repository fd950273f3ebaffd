/*
 * Chrome client for AdWallActivity that hides the activity's spinner once loading reaches 100 and
 * refuses requests to open new windows.
 */
package net.cyneza.ad.wall;

import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 页面加载完成后隐藏进度条的WebChromeClient
 */
class ProgressWebChromeClient extends WebChromeClient
{
	final AdWallActivity activity;

	ProgressWebChromeClient(AdWallActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress)
	{
		if (newProgress >= 100 && this.activity.progressBar != null) {
			this.activity.progressBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 拦截新窗口请求，不另开窗口
	 */
	@Override
	public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
		// Returns true but never sends resultMsg, so no new WebView is ever attached to the
		// request.
		return true;
	}

}
