/*
 * Clears the zoom button's background and records the selected item's icon URL in checkKey. It
 * then has the shared BitmapLoader draw that icon into the button and switches the view to
 * MODE_PROMPT.
 */
package net.jalnedor.appdriver.sdk;

import android.view.View;

/**
 * Opens the enlarged icon for the selected item in the prompt mode.
 */
class ImageClickListener implements View.OnClickListener {
	final AppDriverView adView;

	ImageClickListener(AppDriverView appDriverView) {
        adView = appDriverView;
	}

	@Override
	public void onClick( View view ) {
		adView.zoomInButton.setBackgroundDrawable(null);
		adView.checkKey = AppDriverConstants.appList.getIconUrl(adView.position);
		AppDriverConstants.session.displayImage(AppDriverConstants.appList.getIconUrl(adView.position), adView.zoomInButton, false);
		adView.setMode(AppDriverView.MODE_PROMPT);
	}
}
