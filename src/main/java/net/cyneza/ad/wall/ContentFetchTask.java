/*
 * AsyncTask that loads its first URL parameter through UrlLoader off the UI thread, using the
 * owning client's activity as the context, and returns nothing.
 */
package net.cyneza.ad.wall;

import android.os.AsyncTask;

import net.cyneza.ad.wall.util.UrlLoader;

/**
 * 在后台加载指定的URL
 */
class ContentFetchTask extends AsyncTask<String, Boolean, Void>
{
	final AdWallWebViewClient webViewClient;

	ContentFetchTask(AdWallWebViewClient client)
	{
		this.webViewClient = client;
	}

	@Override
	protected Void doInBackground(String[] params)
	{
		new UrlLoader(this.webViewClient.activity).load(this.webViewClient.activity, params[0]);
		return null;
	}
}
