/*
 * Supplies ad images from an in-memory cache, a file cache or HTTP. displayImage shows a bitmap
 * already in memory straight away; otherwise it records the view's URL and pushes a LoadRequest
 * onto the shared queue for the background worker. getBitmap and getDrawable instead block while
 * they download, retrying up to three times. Every download is written to a DiskCache file first
 * and decoded from that file, so a later call for the same key is served from disk.
 */
package net.jalnedor.appdriver.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapLoader {

	BitmapCache memoryCache = new BitmapCache();
	DiskCache diskCache;
	/**
	 * Weak keys let views be garbage-collected while queued. The synchronized wrapper guards
	 * access from both the UI thread and the worker.
	 */
	Map viewUrls = Collections.synchronizedMap(new WeakHashMap());
	LoadQueue loadQueue = new LoadQueue(this);
	LoaderThread worker = new LoaderThread(this);
	Drawable defaultDrawable;
	AdActionListener callback;
	private final int maxRetries = 3;

	public BitmapLoader(Context context, AdActionListener listener) {
		// Priority 4 is one step below Thread.NORM_PRIORITY (5), so decoding yields to the UI
		// thread.
		worker.setPriority(4);
		diskCache = new DiskCache(context);
		callback = listener;
	}

	/**
	 * Returns null when the file is missing or cannot be decoded. It never throws for a missing
	 * file.
	 */
	private Bitmap decodeFile(File f, boolean scale) {
		Bitmap bitmap = null;
		if (scale)
			try {
				// decode image size
				BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
				// The first pass reads only the width and height, without allocating pixels.
				boundsOptions.inJustDecodeBounds = true;
				BitmapFactory
						.decodeStream(new FileInputStream(f), null, boundsOptions);

				// find the correct scale value. it should be the power of 2
				int size = AppDriverConstants.SCREEN_WIDTH / 4 * 3;
				// Example: with SCREEN_WIDTH 480 the target is 360. A 2000x1500 image halves to
				// 1000x750 (sample 2), then to 500x375 (sample 4). It stops because 250 < 360, so
				// it decodes at a sample size of 4.
				int sampleSize = 1, width = boundsOptions.outWidth, height = boundsOptions.outHeight;
				while (true) {
					if ((width / 2 < size) || (height / 2 < size))
						break;
					width /= 2;
					height /= 2;
					sampleSize *= 2;
				}

				// decode with inSampleSize
				BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
				decodeOptions.inSampleSize = sampleSize;
				bitmap = BitmapFactory.decodeStream(new FileInputStream(f),
						null, decodeOptions);
			} catch (FileNotFoundException e) {
			}
		else
			try {
				// Unscaled decode of the whole file; any exception leaves the result null.
				bitmap = BitmapFactory.decodeFile(f.getPath());
			} catch (Exception e) {
			}
		return bitmap;
	}

	/**
	 * One download attempt with 30-second connect and read timeouts, keyed on the bare URL. It
	 * returns the cached file's bitmap if that decodes, and on any failure returns null without
	 * retrying.
	 */
	Bitmap fetchBitmap(String url, boolean scale) {

		File f = diskCache.getCacheFile(url);
		// from SD cache
		Bitmap bitmap = decodeFile(f, scale);
		if (bitmap != null)
			return bitmap;

		// from Url
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			int timeoutConnection = 30000;
			conn.setConnectTimeout(timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT)
			// in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = 30000;
			conn.setReadTimeout(timeoutSocket);
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(f);
			try {
				// The response is written to the cache file before decoding, so the next call
				// finds it on disk.
				StreamUtils.copyStream(is, os);
			} finally {
				os.close();
				is.close();
			}
			bitmap = decodeFile(f, scale);
			return bitmap;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			// a broken download is not left in the cache
			f.delete();
			return null;
		}
	}

	/**
	 * The cache key is the URL plus the suffix, so one URL fetched with different suffixes is
	 * cached as separate files. Both a thrown exception and a null decode use up one of the
	 * maxRetries attempts, with shorter 5-second connect and 15-second read timeouts.
	 */
	private Bitmap downloadWithRetry(String url, String cacheFileSuffix) {

		File f = diskCache.getCacheFile(url + cacheFileSuffix);
		// from SD cache
		Bitmap bitmap = decodeFile(f, false);
		if (bitmap != null)
			return bitmap;
		// If not in the file system cache, download
		else {
			int times = 0;
			// Download a maximum of maxRetries times
			while (times < maxRetries) {
				// from Url
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url)
							.openConnection();
					int timeoutConnection = 5000;
					conn.setConnectTimeout(timeoutConnection);
					// Set the default socket timeout (SO_TIMEOUT)
					// in milliseconds which is the timeout for waiting for
					// data.
					int timeoutSocket = 15000;
					conn.setReadTimeout(timeoutSocket);
					InputStream is = conn.getInputStream();
					OutputStream os = new FileOutputStream(f);
					try {
						StreamUtils.copyStream(is, os);
					} finally {
						os.close();
						is.close();
					}
					bitmap = decodeFile(f, false);
				} catch (Exception ex) {// the download failed, so we must
					// increase times
					times++;
					// An exception skips the null check below, because bitmap is still null.
					continue;
				}

				if (bitmap != null)
					return bitmap;
				times++;
			}// end while

			// After the last failed attempt, the partial or undecodable file is removed so it is
			// not served later.
			if (f.exists())
				f.delete();
			return null;
		}
	}

	private void queueDisplay(String url, View view, boolean defaultLoad) {
		// Asks the queue to cancel whatever is pending for this view before the new request is
		// added.
		loadQueue.cancel(view);
		LoadRequest request = new LoadRequest(this, url, view);
		// The push and notifyAll happen while holding the queue's monitor, which notifyAll
		// requires. The notify wakes a worker waiting on that queue.
		synchronized (loadQueue.queue) {
			loadQueue.queue.push(request);
			loadQueue.queue.notifyAll();
			worker.setLoaded(defaultLoad);
		}
		// Thread.start may be called only once, so the worker is started only from the NEW state,
		// on the first queued request.
		if (worker.getState() == Thread.State.NEW) {
			worker.setLoaded(defaultLoad);
			worker.start();
		}
	}

	public Bitmap getBitmap(String url) {
		return downloadWithRetry(url, "");
	}

	public Bitmap getBitmap(String url, String cacheFileSuffix) {
		return downloadWithRetry(url, cacheFileSuffix);
	}

	public void stop() {
		worker.interrupt();
	}

	public void displayImage(String url, View view) {

		// Records the latest URL for the view, replacing any earlier one.
		viewUrls.put(view, url);
		try {
			Bitmap bitmap = memoryCache.getBitmap(url);
			if (bitmap != null) {
				view.setBackgroundDrawable(null);
				view.setBackgroundDrawable(new BitmapDrawable(bitmap));
			} else {
				queueDisplay(url, view, true);
				// The background is cleared while the image loads, so a reused view does not show
				// its previous image.
				view.setBackgroundDrawable(null);
			}
		}
		catch (Exception ex) {
		}
	}

	public void displayImage(String url, View view, Drawable defaultDrawable) {

		// The field keeps the first non-null default it is given. BitmapDisplayTask falls back to
		// that field when a load fails, while this call's own placeholder is the parameter.
		if (this.defaultDrawable == null)
			this.defaultDrawable = defaultDrawable;
		viewUrls.put(view, url);
		try {
			Bitmap bitmap = memoryCache.getBitmap(url);
			if (bitmap != null) {
				view.setBackgroundDrawable(null);
				view.setBackgroundDrawable(new BitmapDrawable(bitmap));
			} else {
				queueDisplay(url, view, true);
				view.setBackgroundDrawable(defaultDrawable);
			}
		}
		catch (Exception ex) {
		}
	}

	/**
	 * With displayNow false the memory cache is skipped and the request is always queued, with the
	 * loaded flag set to false.
	 */
	public void displayImage(String url, View view, boolean displayNow) {

		try {
			if (displayNow)
				displayImage(url, view);
			else // Load Later
			{
				viewUrls.put(view, url);
				queueDisplay(url, view, false);
				view.setBackgroundDrawable(null);
			}
		}
		catch (Exception ex) {
		}
	}

	/**
	 * Blocks on the network. If all retries fail, a null bitmap is passed to BitmapDrawable.
	 */
	public Drawable getDrawable(String url) {
		Bitmap bitmap = downloadWithRetry(url, "");
		return new BitmapDrawable(bitmap);
	}

	/**
	 * Empties both cache levels. Later requests go back to the network.
	 */
	public void clearCache() {
		memoryCache.clear();
		diskCache.clearCache();
	}
}
