/*
 * Keeps one ImageAsset for each list, banner, button, label and marker image, and fills each with
 * a server path and a nominal size. Every asset exists from construction but has a null path and
 * zero size until setUpImages runs, so that call must come before any asset is drawn. Paths are
 * built from the server URL, which depends on the sandbox mode at the time of the call.
 */
package net.jalnedor.appdriver.sdk;

import android.content.Context;

public class ListImageSet {

	/**
	 * Appended to every image name, so each path ends in .png.
	 */
	private final String extension = ".png";

	private ImageAsset appListType01A = new ImageAsset();

	private ImageAsset appListType02A = new ImageAsset();

	private ImageAsset appListType01B = new ImageAsset();

	private ImageAsset appListType02B = new ImageAsset();

	private ImageAsset bannerBg = new ImageAsset();

	private ImageAsset buttonBack01 = new ImageAsset();

	private ImageAsset buttonBack02 = new ImageAsset();

	private ImageAsset menuBg = new ImageAsset();

	private ImageAsset point = new ImageAsset();

	private ImageAsset pointBlue = new ImageAsset();

	private ImageAsset singleItemBk = new ImageAsset();

	private ImageAsset downloadButton11 = new ImageAsset();
	private ImageAsset downloadButton12 = new ImageAsset();

	private ImageAsset freeLabel = new ImageAsset();

	private ImageAsset listLine = new ImageAsset();

	private ImageAsset arrow = new ImageAsset();

	private ImageAsset typeApp = new ImageAsset();

	private ImageAsset typeWeb = new ImageAsset();

	private ImageAsset listBackground = new ImageAsset();

	private ImageAsset siteDefault = new ImageAsset();

	/**
	 * The context is ignored.
	 */
	public ListImageSet(Context context) {
	}

	public ImageAsset getBannerBg() {
		return bannerBg;
	}

	public ImageAsset getButtonBack01() {
		return buttonBack01;
	}

	public ImageAsset getButtonBack02() {
		return buttonBack02;
	}

	public ImageAsset getMenuBg() {
		return menuBg;
	}

	public ImageAsset getPoint() {
		return point;
	}

	public ImageAsset getAppListType01A() {
		return appListType01A;
	}

	public ImageAsset getAppListType02A() {
		return appListType02A;
	}

	public ImageAsset getAppListType01B() {
		return appListType01B;
	}

	public ImageAsset getAppListType02B() {
		return appListType02B;
	}

	public ImageAsset getSingleItemBk() {
		return singleItemBk;
	}

	public ImageAsset getDownloadButton11() {
		return downloadButton11;
	}

	public ImageAsset getDownloadButton12() {
		return downloadButton12;
	}

	public ImageAsset getFreeLabel() {
		return freeLabel;
	}

	public ImageAsset getPointBlue() {
		return pointBlue;
	}

	public ImageAsset getListLine() {
		return listLine;
	}

	public ImageAsset getArrow() {
		return arrow;
	}

	public ImageAsset getTypeApp() {
		return typeApp;
	}

	public ImageAsset getTypeWeb() {
		return typeWeb;
	}

	public ImageAsset getListBackground() {
		return listBackground;
	}

	public ImageAsset getSiteDefault() {
		return siteDefault;
	}

	/**
	 * The base URL is read once here. A later change of sandbox mode leaves the stored paths on
	 * the old server until this is called again.
	 */
	public void setUpImages() {
		// The server URL is joined with no separator, so paths are only well formed when it ends
		// with a slash. The arrow path, for example, becomes that URL plus
		// static/images/list2/arrow.png.
		String base = new StringBuilder(String.valueOf(SdkUtils.getServerUrl())).append("static/images/list2/")
				.toString();

		appListType01A.setPath(new StringBuilder(String.valueOf(base)).append("applisttype01_a")
				.append(extension).toString());
		// All four list-type backgrounds share one 222 by 50 size.
		appListType01A.setWidth(222);
		appListType01A.setHeight(50);

		appListType01B.setPath(new StringBuilder(String.valueOf(base)).append("applisttype01_b")
				.append(extension).toString());
		appListType01B.setWidth(222);
		appListType01B.setHeight(50);

		appListType02A.setPath(new StringBuilder(String.valueOf(base)).append("applisttype02_a")
				.append(extension).toString());
		appListType02A.setWidth(222);
		appListType02A.setHeight(50);

		appListType02B.setPath(new StringBuilder(String.valueOf(base)).append("applisttype02_b")
				.append(extension).toString());
		appListType02B.setWidth(222);
		appListType02B.setHeight(50);

		bannerBg.setPath(new StringBuilder(String.valueOf(base)).append("banner_bg").append(extension)
				.toString());
		// Widths and heights are stored exactly as given. Nothing here scales them for screen
		// density, which scaleForDensity in SdkUtils does for callers.
		bannerBg.setWidth(445);
		bannerBg.setHeight(50);

		buttonBack01.setPath(new StringBuilder(String.valueOf(base)).append("button_back01")
				.append(extension).toString());
		buttonBack01.setWidth(83);
		buttonBack01.setHeight(53);

		// This second back image is the pressed state that ButtonTouchListener applies on touch
		// down.
		buttonBack02.setPath(new StringBuilder(String.valueOf(base)).append("button_back02")
				.append(extension).toString());
		buttonBack02.setWidth(83);
		buttonBack02.setHeight(53);

		menuBg.setPath(new StringBuilder(String.valueOf(base)).append("menu_bg").append(extension).toString());
		menuBg.setWidth(480);
		menuBg.setHeight(72);

		point.setPath(new StringBuilder(String.valueOf(base)).append("point").append(extension).toString());
		point.setWidth(25);
		point.setHeight(34);

		pointBlue.setPath(new StringBuilder(String.valueOf(base)).append("point_blue").append(extension)
				.toString());
		pointBlue.setWidth(20);
		pointBlue.setHeight(25);

		downloadButton11.setPath(new StringBuilder(String.valueOf(base)).append("act2_download_button11")
				.append(extension).toString());
		// Height is set before width here, unlike the other assets. The order makes no difference,
		// because each setter stores only its own field.
		downloadButton11.setHeight(50);
		downloadButton11.setWidth(445);

		downloadButton12.setPath(new StringBuilder(String.valueOf(base)).append("act2_download_button12")
				.append(extension).toString());
		downloadButton12.setHeight(50);
		downloadButton12.setWidth(445);

		singleItemBk.setPath(new StringBuilder(String.valueOf(base)).append("act2_single_item_bk")
				.append(extension).toString());
		singleItemBk.setWidth(445);
		singleItemBk.setHeight(110);

		freeLabel.setPath(new StringBuilder(String.valueOf(base)).append("act2_free_lable").append(extension)
				.toString());
		freeLabel.setWidth(74);
		freeLabel.setHeight(23);

		listLine.setPath(new StringBuilder(String.valueOf(base)).append("list_line").append(extension)
				.toString());
		listLine.setWidth(480);
		listLine.setHeight(2);

		arrow.setPath(new StringBuilder(String.valueOf(base)).append("arrow").append(extension).toString());
		arrow.setWidth(20);
		arrow.setHeight(30);

		typeApp.setPath(new StringBuilder(String.valueOf(base)).append("type_app").append(extension).toString());
		typeApp.setWidth(105);
		typeApp.setHeight(26);

		typeWeb.setPath(new StringBuilder(String.valueOf(base)).append("type_web").append(extension).toString());
		typeWeb.setWidth(105);
		typeWeb.setHeight(26);

		listBackground.setPath(new StringBuilder(String.valueOf(base)).append("list_backgroundDrawable")
				.append(extension).toString());
		listBackground.setWidth(480);
		listBackground.setHeight(145);

		// This is the only asset outside list2: it is default.png under static/images/site/, sized
		// 114 by 114.
		siteDefault.setPath(new StringBuilder(String.valueOf(SdkUtils.getServerUrl())).append("static/images/")
				.append("site/default").append(extension).toString());
		siteDefault.setWidth(114);
		siteDefault.setHeight(114);
	}
}
