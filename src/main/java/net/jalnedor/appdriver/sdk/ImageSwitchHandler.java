/*
 * Carries out the visible switch for each AdBannerView timer tick on the looper that created it.
 * It draws a transition style at random, applies it when animation is enabled, and then shows the
 * next image.
 */
package net.jalnedor.appdriver.sdk;

import android.os.Handler;
import android.os.Message;

class ImageSwitchHandler extends Handler {
	final AdBannerView bannerView;
	
	ImageSwitchHandler(AdBannerView bannerView) {
        this.bannerView = bannerView;
	}

	@Override
	public void handleMessage(Message msg) { 
		super.handleMessage(msg);  
		// Math.random is below 1, so 1 + r * 3 truncates to 1, 2 or 3; for example, r = 0.7 gives
		// 3.1, which is the flip style.
		bannerView.randomStyle = (int)(1 + Math.random() * 3); 
    	bannerView.scaleAnimatorAlt = new FlipperScaleAnimator();
	    bannerView.slideAnimatorAlt = new FlipperTranslateAnimator();
	    bannerView.flipAnimatorAlt = new FlipAnimations();
	    // With animation off, the flipper keeps whatever transitions were set earlier.
	    if (bannerView.animationEnabled) {
	        switch (bannerView.randomStyle) {
	           case AdBannerView.STYLE_SCALE: {
	                bannerView.scaleAnimatorAlt.applyScaleAnimation(bannerView.flipper, bannerView.inDuration, bannerView.outDuration);
	                break;
	           }
	           case AdBannerView.STYLE_SLIDE: {
	                bannerView.slideAnimatorAlt.applyTranslateAnimation(bannerView.flipper, bannerView.inDuration, bannerView.outDuration);
	                break;
	           }
	           case AdBannerView.STYLE_FLIP: {
	                bannerView.flipAnimatorAlt.setFlipAnimations(bannerView.flipper, bannerView.inDuration, bannerView.outDuration);
	                break;
	           }
	           default: {
	                bannerView.slideAnimatorAlt.applyTranslateAnimation(bannerView.flipper, bannerView.inDuration, bannerView.outDuration);
	                break;
	           }
	        }       
	    }
	    // showNext wraps from the last child to the first, matching the index wrap in
	    // ImageRotateTask.
	    bannerView.flipper.showNext(); 
	}
}
