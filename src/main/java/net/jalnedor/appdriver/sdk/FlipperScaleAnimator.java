package net.jalnedor.appdriver.sdk;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ViewFlipper;

/**
 * Sets the zoom-in and zoom-out animations a ViewFlipper uses when it changes child views.
 */
public class FlipperScaleAnimator {

    /**
     * in and out are durations in milliseconds.
     */
    public void applyScaleAnimation(ViewFlipper appdriveraViewFlipper ,int in, int out) {
        // Construct and initialize scale animation
        Animation rotateIn = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f);
		rotateIn.setInterpolator(new AccelerateDecelerateInterpolator());
		rotateIn.setDuration(in);

		// The outgoing view shrinks to half its size.
		Animation rotateOut = new ScaleAnimation(1.0f, .5f, 1.0f,
				.5f);
		rotateOut.setInterpolator(new AccelerateDecelerateInterpolator());
		rotateOut.setDuration(out);

		appdriveraViewFlipper.setInAnimation(rotateIn);
		appdriveraViewFlipper.setOutAnimation(rotateOut);

    }
}
