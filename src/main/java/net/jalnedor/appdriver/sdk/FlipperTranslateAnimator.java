package net.jalnedor.appdriver.sdk;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

/**
 * Sets the slide-in and slide-out animations a ViewFlipper uses when it changes child views.
 */
public class FlipperTranslateAnimator {

    /**
     * in and out are durations in milliseconds; the offsets are absolute pixels, not fractions of
     * the view size.
     */
    public void applyTranslateAnimation(ViewFlipper appdriveraViewFlipper ,int in, int out) {
        // Construct and initialize TranslateAnimation animation
    	Animation rotateIn = new TranslateAnimation(0.0f, 0.0f, 50.0f,
				0.0f);
		rotateIn.setInterpolator(new AccelerateDecelerateInterpolator());
		rotateIn.setDuration(in);

		// The outgoing view moves 50 px up as it leaves.
		Animation rotateOut = new TranslateAnimation(0.0f,
				0.0f, 0.0f, -50.0f);
		rotateOut.setInterpolator(new AccelerateDecelerateInterpolator());
		rotateOut.setDuration(out);

		appdriveraViewFlipper.setInAnimation(rotateIn);
		appdriveraViewFlipper.setOutAnimation(rotateOut);

    }
}
