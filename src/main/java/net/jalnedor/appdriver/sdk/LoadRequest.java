package net.jalnedor.appdriver.sdk;

import android.view.View;

/**
 * Request to download Bitmap to be displayed on specified view
 */

class LoadRequest {
    /**
     * Pairs a URL with the view that will show its image.
     */
    public String url;
    public View view;
    final BitmapLoader loader;

    public LoadRequest(BitmapLoader loader, String url, View view) {
        this.loader = loader;
        this.url = url;
        this.view = view;
    }
}
