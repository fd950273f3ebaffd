/*
 * Sets a ViewFlipper's in and out animations to a horizontal slide with separate durations: the
 * new view enters from 360 pixels to the right, and the old one leaves 360 pixels to the left.
 */
package net.jalnedor.appdriver.sdk;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

public class FlipAnimations {
	
	public void setFlipAnimations(ViewFlipper flipper, int inDuration, int outDuration) {
		
	    TranslateAnimation inAnim = new TranslateAnimation(360, 0, 0, 0);
	    inAnim.setInterpolator(new AccelerateDecelerateInterpolator());
	    inAnim.setDuration(inDuration);
	    
	    TranslateAnimation outAnim = new TranslateAnimation(0, -360, 0, 0 );
	    outAnim.setInterpolator(new AccelerateDecelerateInterpolator());
	    outAnim.setDuration(outDuration);

	    flipper.setInAnimation(inAnim);
	    flipper.setOutAnimation(outAnim);
	}
}
