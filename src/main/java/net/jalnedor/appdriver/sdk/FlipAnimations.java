package net.jalnedor.appdriver.sdk;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

/**
 * Horizontal slide: the new image comes in from the right and the old one leaves to the left.
 */
public class FlipAnimations {
	
	public void setFlipAnimations(ViewFlipper flipper, int inDuration, int outDuration) {
		
	    // The offsets are fixed at 360 px whatever the banner width.
	    TranslateAnimation anim = new TranslateAnimation(360, 0, 0, 0);
	    anim.setInterpolator(new AccelerateDecelerateInterpolator());
	    anim.setDuration(inDuration);
	    
	    TranslateAnimation rightAnim = new TranslateAnimation(0, -360, 0, 0 );
	    rightAnim.setInterpolator(new AccelerateDecelerateInterpolator());
	    rightAnim.setDuration(outDuration);

	    flipper.setInAnimation(anim);
	    flipper.setOutAnimation(rightAnim);
	}
}
