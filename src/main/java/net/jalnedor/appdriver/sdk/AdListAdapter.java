/*
 * Supplies the rows of an ad list. The count and every bound value come from the shared
 * AppDriverConstants.appList, read by position. Images and sizes come from
 * AppDriverConstants.layoutConfig and are loaded through AppDriverConstants.session. getView
 * builds a row's whole view tree in code the first time, keeps the child references in a
 * ViewHolder attached as the view's tag, and on every call rebinds that holder to the requested
 * position. The constructor loads the shared background bitmaps, so layoutConfig and session must
 * be set before an adapter is created.
 */
package net.jalnedor.appdriver.sdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Builds every ad row in code; all item data comes from AppDriverConstants.appList, addressed by position.
 */
public class AdListAdapter extends BaseAdapter {

	private Context			context;
	/**
	 * One instance of each drawable is created and shared by every row the adapter builds.
	 */
	private BitmapDrawable	imageBackground;
	private BitmapDrawable	rowBackground;

	/**
	 * Text colors as ARGB ints; pointColor is used for the badge text of items whose status is
	 * "0", and descColor also styles the right-hand text.
	 */
	private final int		titleColor				= 0xFF242424;
	private final int		descColor				= 0xFF535353;
	private final int		pointColor				= 0xFF4185F4;

	/**
	 * Fixed id set on the badge image so that the badge text can be placed to its right with
	 * RelativeLayout.RIGHT_OF inside the badge container.
	 */
	private final int		imageId					= 88833332;

	/**
	 * Template LayoutParams; getView passes them to the LinearLayout or RelativeLayout
	 * LayoutParams copy constructors to make the params for each child view.
	 */
	LayoutParams			paramsWrap;
	LayoutParams			paramsFill;
	LayoutParams			paramsFillWrap;
	LayoutParams			paramsWrapFill;

	/**
	 * Loads the site default image and the list background through AppDriverConstants.session,
	 * using paths from layoutConfig; the icon placeholder and every row background use these two
	 * drawables.
	 */
	public AdListAdapter(Context context) {
		defaultIcon = null;
		paramsWrap = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsFill = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		paramsFillWrap = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		paramsWrapFill = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		this.context = context;
		imageBackground = new BitmapDrawable(AppDriverConstants.session.getBitmap(AppDriverConstants.layoutConfig.getSiteDefault().getPath()));
		rowBackground = new BitmapDrawable(AppDriverConstants.session.getBitmap(AppDriverConstants.layoutConfig.getListBackground().getPath()));
	}

	/**
	 * Returns the placeholder drawable that is set behind each icon and passed with every icon URL
	 * to session.displayImage.
	 */
	public BitmapDrawable getImageBackground() {
		return imageBackground;
	}

	@Override
	public int getCount() {
		return AppDriverConstants.appList.getCount();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than a data object; callers read the data from
		// AppDriverConstants.appList.
		return position;
	}

	/**
	 * The position doubles as the id, so an id identifies an item only while appList keeps its
	 * order.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// With no recycled view, the full tree is built: a root LinearLayout holds one horizontal
		// row, which holds four columns for the icon, the text, the type image and the arrow.
		if (convertView == null) {
			holder = new ViewHolder(this);
			holder.rootLayout = new LinearLayout(context);
			// The row height is the list background image's height run through
			// SdkUtils.scaleForDensity, and the row width is the full SCREEN_WIDTH; the row is
			// padded by a scaled 20 at the top and bottom.
			int rowHeight = SdkUtils.scaleForDensity(AppDriverConstants.layoutConfig.getListBackground().getHeight());
			LayoutParams rootParams = new LayoutParams(AppDriverConstants.SCREEN_WIDTH, rowHeight);
			LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(rootParams);
			holder.rowLayout = new LinearLayout(context);
			holder.rowLayout.setOrientation(LinearLayout.HORIZONTAL);
			holder.rowLayout.setPadding(0, SdkUtils.scaleForDensity(20), 0, SdkUtils.scaleForDensity(20));
			holder.rowLayout.setBackgroundDrawable(rowBackground);
			holder.rowLayout.setLayoutParams(rootLayoutParams);
			holder.rootLayout.addView(holder.rowLayout);

			holder.iconContainer = new RelativeLayout(context);
			// Column widths are fractions of SCREEN_WIDTH: 0.3 for the icon, 0.37 for the text,
			// 0.25 for the right column and 0.05 for the arrow, 97% in all. At a width of 720 they
			// come to 216, 266, 180 and 36, because the int cast drops the .4 from 266.4.
			LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(new LayoutParams(
					(int) (AppDriverConstants.SCREEN_WIDTH * 0.3), LayoutParams.FILL_PARENT));
			holder.iconContainer.setLayoutParams(iconParams);
			holder.iconContainer.setPadding(SdkUtils.scaleForDensity(20), 0, SdkUtils.scaleForDensity(15), 0);
			holder.rowLayout.addView(holder.iconContainer);
			RelativeLayout.LayoutParams iconViewParams = new RelativeLayout.LayoutParams(paramsWrap);
			// The icon is a square of 96 before density scaling, centered vertically in its
			// column, with imageBackground set as its background.
			iconViewParams.height = SdkUtils.scaleForDensity(96);
			iconViewParams.width = SdkUtils.scaleForDensity(96);
			iconViewParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
			holder.iconView = new ImageView(context);
			holder.iconView.setLayoutParams(iconViewParams);
			holder.iconView.setBackgroundDrawable(imageBackground);
			holder.iconContainer.addView(holder.iconView);

			holder.textContainer = new LinearLayout(context);
			LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(new LayoutParams(
					(int) (AppDriverConstants.SCREEN_WIDTH * 0.37), LayoutParams.FILL_PARENT));
			holder.textContainer.setOrientation(LinearLayout.VERTICAL);
			holder.textContainer.setLayoutParams(childParams);
			holder.rowLayout.addView(holder.textContainer);
			childParams = new LinearLayout.LayoutParams(paramsFill);
			// Title, description and badge share the text column by weight, 1.8, 1.2 and 1.0.
			childParams.weight = 1.8f;
			holder.titleView = new TextView(context);
			holder.titleView.setSingleLine(true);
			holder.titleView.setTextColor(titleColor);
			holder.titleView.getPaint().setFakeBoldText(true);
			holder.titleView.setTextSize(17);
			holder.titleView.setGravity(Gravity.BOTTOM);
			holder.titleView.setLayoutParams(childParams);
			holder.textContainer.addView(holder.titleView);
			childParams = new LinearLayout.LayoutParams(paramsFill);
			childParams.weight = 1.2f;
			holder.descriptionView = new TextView(context);
			holder.descriptionView.setSingleLine(false);
			holder.descriptionView.setTextColor(descColor);
			holder.descriptionView.setTextSize(12);
			holder.descriptionView.setText(AppDriverConstants.appList.getDescription(position));
			holder.descriptionView.setEllipsize(TruncateAt.END);
			holder.descriptionView.setGravity(Gravity.CENTER_VERTICAL);
			holder.descriptionView.setLayoutParams(childParams);
			holder.textContainer.addView(holder.descriptionView);

			// The badge container is the third, weighted row of the text column.
			holder.badgeContainer = new RelativeLayout(context);
			childParams = new LinearLayout.LayoutParams(paramsFill);
			childParams.weight = 1.0f;
			holder.badgeContainer.setGravity(Gravity.TOP);
			holder.badgeContainer.setPadding(0, SdkUtils.scaleForDensity(3), 0, 0);
			holder.badgeContainer.setLayoutParams(childParams);
			holder.textContainer.addView(holder.badgeContainer);

			// The badge image is sized from the point image in layoutConfig, and it sits at the
			// top left of the badge container with a scaled margin of 5 on its right.
			int badgeWidth = SdkUtils.scaleForDensity(AppDriverConstants.layoutConfig.getPointBlue().getWidth());
			int badgeHeight = SdkUtils.scaleForDensity(AppDriverConstants.layoutConfig.getPointBlue().getHeight());
			LayoutParams imageParams = new LayoutParams(badgeWidth, badgeHeight);
			RelativeLayout.LayoutParams badgeImageParams = new RelativeLayout.LayoutParams(imageParams);
			badgeImageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
			badgeImageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
			badgeImageParams.setMargins(0, 0, SdkUtils.scaleForDensity(5), 0);
			holder.badgeImage = new ImageView(context);
			holder.badgeImage.setId(imageId);
			holder.badgeImage.setLayoutParams(badgeImageParams);
			holder.badgeContainer.addView(holder.badgeImage);
			holder.badgeText = new TextView(context);
			holder.badgeText.getPaint().setFakeBoldText(true);
			RelativeLayout.LayoutParams badgeTextParams = new RelativeLayout.LayoutParams(paramsWrap);
			badgeTextParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
			// Anchors the badge text to the badge image through imageId, so both stay on the same
			// top line.
			badgeTextParams.addRule(RelativeLayout.RIGHT_OF, imageId);
			holder.badgeText.setLayoutParams(badgeTextParams);
			holder.badgeContainer.addView(holder.badgeText);

			childParams = new LinearLayout.LayoutParams(new LayoutParams((int) (AppDriverConstants.SCREEN_WIDTH * 0.25),
					LayoutParams.FILL_PARENT));
			// The right column stacks its children vertically and aligns them to the right and the
			// vertical center.
			holder.rightContainer = new LinearLayout(context);
			holder.rightContainer.setOrientation(LinearLayout.VERTICAL);
			holder.rightContainer.setPadding(0, 0, SdkUtils.scaleForDensity(5), 0);
			holder.rightContainer.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			holder.rightContainer.setLayoutParams(childParams);
			holder.rowLayout.addView(holder.rightContainer);

			// The right image always takes the size of the type-app image, whichever of the app or
			// web images is loaded into it later.
			int rightWidth = SdkUtils.scaleForDensity(AppDriverConstants.layoutConfig.getTypeApp().getWidth());
			int rightHeight = SdkUtils.scaleForDensity(AppDriverConstants.layoutConfig.getTypeApp().getHeight());
			childParams = new LinearLayout.LayoutParams(
					new LayoutParams(rightWidth, rightHeight));
			holder.rightImage = new ImageView(context);
			holder.rightImage.setLayoutParams(childParams);
			holder.rightContainer.addView(holder.rightImage);

			holder.rightText = new TextView(context);
			holder.rightText.setTextColor(descColor);
			holder.rightText.setTextSize(12);
			holder.rightText.setGravity(Gravity.RIGHT);
			holder.rightText.setPadding(0, SdkUtils.scaleForDensity(5), SdkUtils.scaleForDensity(10), 0);

			childParams = new LinearLayout.LayoutParams(new LayoutParams(
					(int) (AppDriverConstants.SCREEN_WIDTH * 0.05), LayoutParams.FILL_PARENT));
			holder.farRightContainer = new LinearLayout(context);
			holder.farRightContainer.setGravity(Gravity.CENTER);
			holder.farRightContainer.setPadding(SdkUtils.scaleForDensity(5), 0, 0, 0);
			holder.farRightContainer.setOrientation(LinearLayout.VERTICAL);
			holder.farRightContainer.setLayoutParams(childParams);
			holder.rowLayout.addView(holder.farRightContainer);

			// The arrow image is sized from layoutConfig's arrow image and centered in the narrow
			// far-right column.
			int farRightWidth = SdkUtils.scaleForDensity(AppDriverConstants.layoutConfig.getArrow().getWidth());
			int farRightHeight = SdkUtils.scaleForDensity(AppDriverConstants.layoutConfig.getArrow().getHeight());
			childParams = new LinearLayout.LayoutParams(new LayoutParams(
					farRightWidth, farRightHeight));
			holder.farRightImage = new ImageView(context);
			holder.farRightImage.setLayoutParams(childParams);
			holder.farRightContainer.addView(holder.farRightImage);

			// The holder is kept as the root view's tag so that the else branch can recover it
			// when ListView passes this row back for reuse.
			convertView = holder.rootLayout;
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Status "0" shows the point image and the padded price in pointColor at size 14. Statuses
		// "1", "2" and "3" all hide the image and show the installed label in light gray at size
		// 12. No other status value changes the badge here.
		if (AppDriverConstants.appList.getStatus(position).equals("0")) {
			holder.badgeImage.setVisibility(View.VISIBLE);
			holder.badgeText.setTextSize(14);
			holder.badgeText.setTextColor(pointColor);
			holder.badgeText.setText(SdkUtils.padString(AppDriverConstants.appList.getPrice(position), 1));
		}
		else if (AppDriverConstants.appList.getStatus(position).equals("1")) {
			holder.badgeImage.setVisibility(View.GONE);
			holder.badgeText.setTextSize(12);
			holder.badgeText.setTextColor(Color.LTGRAY);
			holder.badgeText.setText(SdkStrings.installedLabel());
		}
		else if (AppDriverConstants.appList.getStatus(position).equals("2")) {
			holder.badgeImage.setVisibility(View.GONE);
			holder.badgeText.setTextSize(12);
			holder.badgeText.setTextColor(Color.LTGRAY);
			holder.badgeText.setText(SdkStrings.installedLabel());
		}
		else if (AppDriverConstants.appList.getStatus(position).equals("3")) {
			holder.badgeImage.setVisibility(View.GONE);
			holder.badgeText.setTextSize(12);
			holder.badgeText.setTextColor(Color.LTGRAY);
			holder.badgeText.setText(SdkStrings.installedLabel());
		}

		AppDriverConstants.layoutConfig.getPointBlue().applyTo(holder.badgeImage);

		AppDriverConstants.session.displayImage(AppDriverConstants.appList.getIconUrl(position), holder.iconView, imageBackground);

		// A right type of "0" to "3" loads the app type image. A numeric value of 4 or more loads
		// the web type image. parseInt throws NumberFormatException for a value that is not a
		// number, and a negative number leaves rightImage unchanged.
		if (AppDriverConstants.appList.getRightType(position).equals("0") || AppDriverConstants.appList.getRightType(position).equals("1")
				|| AppDriverConstants.appList.getRightType(position).equals("2") || AppDriverConstants.appList.getRightType(position).equals("3")) {
			AppDriverConstants.session.displayImage(AppDriverConstants.layoutConfig.getTypeApp().getPath(), holder.rightImage);
		}
		else if (Integer.parseInt(AppDriverConstants.appList.getRightType(position)) >= 4) {
			AppDriverConstants.session.displayImage(AppDriverConstants.layoutConfig.getTypeWeb().getPath(), holder.rightImage);
		}

		// The arrow image, the title and the right text are set again on every bind, so a reused
		// row shows the values for its new position.
		AppDriverConstants.session.displayImage(AppDriverConstants.layoutConfig.getArrow().getPath(), holder.farRightImage);
		holder.titleView.setText(AppDriverConstants.appList.getName(position));
		holder.rightText.setText(AppDriverConstants.appList.getRightText(position));

		String shortDescription;
		// Descriptions longer than 26 characters are cut to their first 26 and end in "...", so a
		// 30-character text becomes 29 characters; a text of exactly 26 characters is shown as it
		// is.
		int DESC_LIMIT_NUM = 26;
		if (AppDriverConstants.appList.getDescription(position).length() > DESC_LIMIT_NUM) {
			shortDescription = new StringBuilder(AppDriverConstants.appList.getDescription(position).substring(0,
					DESC_LIMIT_NUM)).append("...").toString();
		}
		else {
			shortDescription = AppDriverConstants.appList.getDescription(position);
		}

		holder.descriptionView.setText(shortDescription);

		return convertView;
	}

	Drawable	defaultIcon	= null;
}
