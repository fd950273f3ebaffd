/*
 * Keeps references to the views AdListAdapter builds for one row, so that a recycled row, found
 * through the view's tag, can be rebound without searching the view tree. getView fills the fields
 * when it builds a row and reads them on every reuse.
 */
package net.jalnedor.appdriver.sdk;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder {

	final AdListAdapter			adapter;

	public LinearLayout			rootLayout;
	public LinearLayout			rowLayout;
	public RelativeLayout		iconContainer;
	public LinearLayout			textContainer;
	public RelativeLayout		badgeContainer;
	public LinearLayout			rightContainer;
	public LinearLayout			farRightContainer;
	public ImageView			iconView;
	public TextView				titleView;
	public TextView				descriptionView;
	public ImageView			badgeImage;
	public TextView				badgeText;
	public ImageView			rightImage;
	public TextView				rightText;
	public ImageView			farRightImage;

	ViewHolder(AdListAdapter adapter) {
		this.adapter = adapter;
	}
}
