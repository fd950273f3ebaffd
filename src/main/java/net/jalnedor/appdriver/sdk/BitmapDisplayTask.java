package net.jalnedor.appdriver.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * Sets a loaded bitmap, or the loader's default drawable, as a view's background
 */

class BitmapDisplayTask implements Runnable {
    Bitmap bitmap;
    View view;
    final BitmapLoader loader;

    /**
     * The fields are set here; run() changes the view, so it must run on the view's UI thread.
     */
    public BitmapDisplayTask(BitmapLoader loader, Bitmap bitmap, View view) {
        this.loader = loader;
        this.bitmap = bitmap;
        this.view = view;
    }

    @Override
    public void run() {
        // Show the bitmap if there is one, else the default drawable
        if (bitmap != null)
            view.setBackgroundDrawable(new BitmapDrawable(bitmap));
        else
            view.setBackgroundDrawable(loader.defaultDrawable);
    }

    /**
     * The banner with the image drawn on it, centred.
     */
    static Bitmap compose(Bitmap image, Bitmap banner) {
        Bitmap result = banner.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(image, (result.getWidth() - image.getWidth()) / 2f,
                (result.getHeight() - image.getHeight()) / 2f, null);
        return result;
    }
}
