package net.jalnedor.appdriver.sdk;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * Worker that takes queued requests, loads each bitmap, caches it and posts it to its view on the
 * UI thread. It ends when interrupted; a request whose load throws is skipped.
 */
class LoaderThread extends Thread {
	final BitmapLoader parent;

	LoaderThread(BitmapLoader loader) {
		parent = loader;
	}
	private boolean loaded = false;
	public void setLoaded(boolean flag)
	{
		loaded=flag;
	}
	public boolean getLoaded()
	{
		return loaded;
	}
	@Override
	public void run() {
		try {
			do {
				// wait until a request is queued
				synchronized (parent.loadQueue.queue) {
					if (parent.loadQueue.queue.size() == 0) {
						parent.loadQueue.queue.wait();
					}
				}

				if (parent.loadQueue.queue.size() != 0) {
					try {
						LoadRequest request = null;
						synchronized (parent.loadQueue.queue) {

							request = parent.loadQueue.queue.pop();
						}

						// The loaded flag is false only for the first load this thread performs, then
						// stays true unless setLoaded resets it.
						Bitmap bitmap = parent.fetchBitmap(request.url,loaded);
						parent.callback.onAction(request.url);
						if(!loaded)
						{
							loaded=true;
						}
						parent.memoryCache.put(request.url, bitmap);

						// only show the bitmap if the view still wants this url
						String wantedUrl = (String)parent.viewUrls.get(request.view);
						if (wantedUrl != null && wantedUrl.equals(request.url))
						{
							BitmapDisplayTask displayTask = new BitmapDisplayTask(parent, bitmap, request.view); 
							((Activity)request.view.getContext()).runOnUiThread(displayTask);
						}
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}

				// The interrupt is checked only between requests, so a load in progress always
				// finishes first.
				if (Thread.interrupted())
					return;
			} while (true);

		} catch (Exception exception) {
		}
	}
}
