/*
 * Timer task for AdBannerView that, while the window has focus, advances the index, loads that
 * item and messages the handler to switch the image.
 */
package net.jalnedor.appdriver.sdk;

import android.os.Message;

import java.util.TimerTask;

class ImageRotateTask extends TimerTask {
	final AdBannerView bannerView;
	
	ImageRotateTask(AdBannerView bannerView) {
        this.bannerView = bannerView;
	}

	@Override
	public void run() {
	   if (bannerView.hasFocus) {
		  // With 3 bitmaps, the index goes 0, 1, 2, then -1 and up to 0 again.
		  if (bannerView.currentIndex == bannerView.bitmaps.length - 1) {
		    bannerView.currentIndex = -1;
		  }	  
		  bannerView.currentIndex++;
		  bannerView.adapter.loadItem(bannerView.currentIndex, bannerView.requestTask);
		  bannerView.handler.sendMessage(new Message());
	   }
	}
}
