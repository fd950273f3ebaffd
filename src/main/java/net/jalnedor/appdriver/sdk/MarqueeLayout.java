/*
 * Builds an animated loading label: one single-line text view that cycles through precomputed
 * frames with a growing run of dots. Nothing animates until setInterval is called, which schedules
 * the tick task on the timer and creates the handler. Each tick posts a message only while running
 * is true, and the handler then advances index and sets the text. Window focus and GONE visibility
 * switch running, and detaching from the window cancels the timer.
 */
package net.jalnedor.appdriver.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;

public class MarqueeLayout extends RelativeLayout {

	TextView textView;
	/**
	 * Next frame to show; the handler keeps it within 0..count, resetting it to 0 when it reaches
	 * count.
	 */
	int index = 0;
	int count = 0;
	private final int textColor = Color.BLACK; 
	String[] frames;
	boolean running = true;
	private int intervalMillis = 400;// 400毫秒刷新间隔
	Timer timer = new Timer();
	Handler handler;

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		if (hasWindowFocus) {
			running = true;
		} else {
			running = false;
		}
		super.onWindowFocusChanged(hasWindowFocus);
	}

	@Override
	public void setVisibility(int visibility) {
		if (visibility == View.GONE) {
			running = false;
		}
		super.setVisibility(visibility);
	}

	public MarqueeLayout(Context context, int count) {
		super(context);
		frames = new String[count];
		this.count = count;
		textView = new TextView(context);
		textView.setTextSize(28.0F);
		textView.setSingleLine();
		textView.setTextColor(textColor);
		// Every frame has the loading label followed by count + 1 characters, so the width never
		// changes; with count 3, frames are label+". . ." made of "." and 3 spaces, ".." and 2
		// spaces, "..." and 1 space.
		for (int i = 0; i < count; i++) {
			frames[i] = SdkStrings.loadingLabel() + ".";
			for (int j = 0; j < i; j++) {
				frames[i] += ".";
			}
			for (int k = 0; k < count - i; k++) {
				frames[i] += " ";
			}
		}

		addView(textView);
	}

	/**
	 * Widths of 480 or more give 1.5x (10 becomes 15); widths 240 to 319 give 0.75x (20 becomes
	 * 15); widths below 240 or from 320 to 479 return the input unchanged.
	 */
	public static float scaleForScreen(float original) {
		if (AppDriverConstants.SCREEN_WIDTH >= 480) {
			return original * 1.5f;
		} else if (AppDriverConstants.SCREEN_WIDTH < 320) {
			if (AppDriverConstants.SCREEN_WIDTH >= 240) {

				return original * 0.75f;
			}
		}
		return original;
	}

	/**
	 * The first tick comes one interval after the call; each call adds another task to the same
	 * timer.
	 */
	private void startTimer() {
		timer.scheduleAtFixedRate(new MarqueeTickTask(this), intervalMillis,
				intervalMillis);
		handler = new MarqueeHandler(this);
	}

	public void setInterval(int intervalMillis) {
		this.intervalMillis = intervalMillis;
		startTimer();
	}

	public boolean isRunning() {
		return running;
	}

	public int getInterval() {
		return intervalMillis;
	}

	/**
	 * The gauge taken off its window, or whose screen has closed, ticks no more.
	 */
	@Override
	protected void onDetachedFromWindow() {
		// A cancelled Timer rejects new tasks, so a later setInterval call throws
		// IllegalStateException.
		timer.cancel();
		super.onDetachedFromWindow();
	}

}
