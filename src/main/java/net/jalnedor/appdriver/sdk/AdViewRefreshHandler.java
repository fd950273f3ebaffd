package net.jalnedor.appdriver.sdk;

import android.os.Handler;
import android.os.Message;

class AdViewRefreshHandler extends Handler {
	/**
	 * Set by the constructor; the refresh message below reads its loader and slot.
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
			// Refreshes the view first, then loads the slot and sets the slide style
			// afterwards.
			adView.loader.setImages(adView.adSlot, AppDriverConstants.bitmaps, AppDriverConstants.configStore.getActiveIndices());
			adView.loader.setStyle(AdBannerView.STYLE_SLIDE);
			break;
		default:
			break;
		}

	}
}
