/*
 * Downloads a file over HTTP into the app's external files directory, or into internal storage
 * when that is unavailable. It then asks the system package installer to open the file. load
 * blocks on the network, so it must run off the main thread; only the installer intent is posted
 * to the main looper.
 */
package net.cyneza.ad.wall.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载应用安装包并打开系统安装界面（在后台线程中调用）
 */
public class UrlLoader {

	private static final String TAG = "----->";
	private Context context;

	public UrlLoader(Context context) {
		this.context = context;
	}

	public void load(final Context context, String url) {
		// Storage comes from the constructor's context, while the intent is started with the
		// context passed to load.
		File dir = this.context.getExternalFilesDir(null);
		if (dir == null) {
			dir = this.context.getFilesDir();
		}
		final File file;
		try {
			// The file is named after the URL's last path segment, so a later download with the
			// same name overwrites the earlier one.
			file = new File(dir, Uri.parse(url).getLastPathSegment());
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
				in.close();
				connection.disconnect();
			}
		} catch (Exception e) {
			// On any failure nothing is installed; the method logs and returns without telling the
			// caller.
			Logger.error(TAG, "[UrlLoader] download failed: " + url + " " + e);
			return;
		}
		Logger.info(TAG, "[UrlLoader] downloaded " + file);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
	}
}
