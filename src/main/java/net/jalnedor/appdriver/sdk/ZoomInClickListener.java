/*
 * Enables the zoom-in control and invalidates zoomInButton so it is redrawn.
 */
package net.jalnedor.appdriver.sdk;

import android.view.View;

class ZoomInClickListener implements View.OnClickListener {
	final AppDriverView adView;

	ZoomInClickListener(AppDriverView appDriverView) {
        adView = appDriverView;
	}

	@Override
	public void onClick(View v) {
    	adView.zoomControls.setIsZoomInEnabled(true);
    	adView.zoomInButton.invalidate();
	}
}
