/*
 * Sets a ViewFlipper's transitions so the incoming view slides up 50 pixels into place and the
 * outgoing view moves 50 pixels further up. The two int arguments are the durations in
 * milliseconds, and both animations ease in and out.
 */
package net.jalnedor.appdriver.sdk;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

public class FlipperTranslateAnimator {

    public void applyTranslateAnimation(ViewFlipper flipper, int in, int out) {
        // Construct and initialize TranslateAnimation animation
    	Animation slideIn = new TranslateAnimation(0.0f, 0.0f, 50.0f,
				0.0f);
		slideIn.setInterpolator(new AccelerateDecelerateInterpolator());
		slideIn.setDuration(in);

		Animation slideOut = new TranslateAnimation(0.0f,
				0.0f, 0.0f, -50.0f);
		slideOut.setInterpolator(new AccelerateDecelerateInterpolator());
		slideOut.setDuration(out);

		flipper.setInAnimation(slideIn);
		flipper.setOutAnimation(slideOut);

    }
}
