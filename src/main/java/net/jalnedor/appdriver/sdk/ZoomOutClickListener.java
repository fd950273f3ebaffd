/*
 * Enables the zoom-out control, then invalidates zoomInButton so it is redrawn.
 */
package net.jalnedor.appdriver.sdk;

import android.view.View;

class ZoomOutClickListener implements View.OnClickListener {
	final AppDriverView adView;

	ZoomOutClickListener(AppDriverView appDriverView) {
        adView = appDriverView;
	}

	@Override
	public void onClick(View v) {
    	adView.zoomControls.setIsZoomOutEnabled(true);
    	adView.zoomInButton.invalidate();
	}
}
