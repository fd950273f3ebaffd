/*
 * Sends a banner click to the banner's adapter, passing the index of the image shown and the
 * banner's request task.
 */
package net.jalnedor.appdriver.sdk;

import android.view.View;

class BannerClickListener implements View.OnClickListener {
	final AdBannerView bannerView;
	
	BannerClickListener(AdBannerView bannerView) {
        this.bannerView = bannerView;
	}

	@Override
	public void onClick(View view) {
		 bannerView.getAdapter().onItemClick(bannerView.getCurrentIndex(), bannerView.requestTask);
	}
}
