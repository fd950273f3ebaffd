/*
 * Sets a ViewFlipper's transitions: the incoming view scales down from twice its size to normal,
 * and the outgoing view shrinks to half size. The two int arguments are the durations in
 * milliseconds. The four-argument ScaleAnimation pivots at the view's top-left corner.
 */
package net.jalnedor.appdriver.sdk;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ViewFlipper;

public class FlipperScaleAnimator {

    public void applyScaleAnimation(ViewFlipper flipper, int in, int out) {
        // Construct and initialize scale animation
        Animation scaleIn = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f);
		scaleIn.setInterpolator(new AccelerateDecelerateInterpolator());
		scaleIn.setDuration(in);

		Animation scaleOut = new ScaleAnimation(1.0f, .5f, 1.0f,
				.5f);
		scaleOut.setInterpolator(new AccelerateDecelerateInterpolator());
		scaleOut.setDuration(out);

		flipper.setInAnimation(scaleIn);
		flipper.setOutAnimation(scaleOut);

    }
}
