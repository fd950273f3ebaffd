/*
 * Holds the views of one ad row: a container, an icon, a title, a subtitle, an arrow and a badge.
 */
package net.jalnedor.appdriver.sdk;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdItemViews {
	public RelativeLayout container;
	public ImageView iconView;
	public TextView titleView;
	public TextView subtitleView;
	public ImageView arrowView;
	public TextView badgeView;
}
