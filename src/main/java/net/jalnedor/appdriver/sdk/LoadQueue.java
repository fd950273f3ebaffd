package net.jalnedor.appdriver.sdk;

import android.view.View;

import java.util.Stack;

/**
 * Requests waiting for the loader thread; the newest is taken first.
 */
class LoadQueue {
	final BitmapLoader loader;
	Stack<LoadRequest> queue = new Stack<LoadRequest>();

	LoadQueue(BitmapLoader loader) {
		this.loader = loader;
	}

	/**
	 * Drops every queued request for the view.
	 */
	public void cancel(View view) {
		synchronized (queue) {
			// j moves on only when nothing was removed, because remove shifts the next request
			// into slot j.
			for (int j = 0; j < queue.size();) {
				if (queue.get(j).view == view)
					queue.remove(j);
				else
					++j;
			}
		}
	}
}
