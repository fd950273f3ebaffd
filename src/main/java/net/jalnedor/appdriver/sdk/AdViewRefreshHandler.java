package net.jalnedor.appdriver.sdk;

import android.os.Handler;
import android.os.Message;

class AdViewRefreshHandler extends Handler {
	/**
	 * Set by the constructor; the refresh message below reads its banner view and activity.
	 */
	final AppDriverAdView adView;

	AdViewRefreshHandler(AppDriverAdView view) {
		adView = view;
	}

	@Override
	public void handleMessage(Message msg) {
		// Only message code 1 is acted on; every other code is dropped.
		switch (msg.what) {
		case 1:
			adView.refresh();
			// Refreshes the view first, then loads the images and sets the slide style
			// afterwards.
			adView.bannerView.setImages(adView.activity, AppDriverConstants.bitmaps, AppDriverConstants.configStore.getActiveIndices());
			adView.bannerView.setStyle(AdBannerView.STYLE_SLIDE);
			break;
		default:
			break;
		}

	}
}
