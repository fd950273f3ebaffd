package net.jalnedor.appdriver.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The offers or ranking list, with a "more" footer that asks the owner for the next page.
 */
public class AdListView extends ListView {
	/**
	 * 12 while the next page is asked for, 13 while it loads, 0 when the footer waits for a click.
	 */
	int state = 0;
	CompletionListener listener;
	private TextView moreView;

	public AdListView(Context context) {
		super(context);
		moreView = new TextView(context);
		moreView.setText(SdkStrings.moreLabel());
		moreView.setGravity(Gravity.CENTER);
		moreView.setTextSize(16);
		moreView.setPadding(0, SdkUtils.scaleForDensity(20), 0, SdkUtils.scaleForDensity(20));
		moreView.setOnClickListener(new AdClickListener(this));
		// A footer with no data that cannot be selected. Only its click listener reacts to it.
		addFooterView(moreView, null, false);
	}

	public void setOwner(AppDriverView owner) {
		listener = owner;
	}

	/**
	 * The list line image, drawn between the rows.
	 */
	public void setBackgroundBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			setDivider(new BitmapDrawable(getResources(), bitmap));
		}
	}

	/**
	 * Shows the footer for the state: loading (no clicks) after a click, "more" once the page is
	 * in.
	 */
	public void refresh() {
		// The 12 set by a click becomes 13, with the footer disabled. Any other state, including
		// 13 once the page is in, returns to 0.
		if (state == 12) {
			moreView.setText(SdkStrings.loadingLabel());
			moreView.setEnabled(false);
			state = 13;
		} else {
			moreView.setText(SdkStrings.moreLabel());
			moreView.setEnabled(true);
			state = 0;
		}
		// Redraws the rows so that appended or changed apps show.
		invalidateViews();
	}
}
