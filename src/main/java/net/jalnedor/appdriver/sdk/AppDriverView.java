/*
 * A vertical LinearLayout that loads offer and ranking app lists from the server, shows them under
 * two tabs, shows one app's details, and credits reward points once a stats request confirms an
 * install. The constructors build only a loading gauge. start and show read manifest metadata,
 * then runCommand either loads data on the caller's thread (prepareAds) or hands a request code to
 * an AdRequestTask thread. The ViewHandler's MSG_START case builds the full view tree and switches
 * to list mode. The list in use lives in the static AppDriverConstants.appList, which setTab and
 * selectTab swap. showAdAt, onClick and onResult read it at the shared position field. Reward
 * checks post MSG_REWARD and MSG_LIST_REFRESH to the handler rather than touching views directly.
 */
package net.jalnedor.appdriver.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ZoomControls;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

class AppDriverView extends LinearLayout implements View.OnClickListener,
AdapterView.OnItemClickListener, AdActionListener, CompletionListener, ResultCallback {
	/**
	 * Set by initialize or attachContext and used for preferences, package metadata, toasts and
	 * new views.
	 */
	Context context;
	Handler handler;
	/**
	 * Page number stored by showPage before a CMD_LOAD_AD request is handed to the request thread.
	 */
	int pageIndex;
	/**
	 * Compared with action URLs in onAction and set first in buildZoom. After a match it is
	 * replaced with a different value, so the same URL does not match a second time.
	 */
	String checkKey;

	/**
	 * These four values come from manifest metadata in loadConfig. The first three feed the
	 * RequestUrlBuilder, and returnImmediately decides whether setMode shows the balance row.
	 */
	private String siteKey;
	private String siteId;
	private String mediaId;
	private String returnImmediately;

	private LinearLayout itemLayout;
	private LinearLayout innerLayout;
	private LinearLayout footerLayout;
	TextView balanceView;
	private TextView dateView;
	private ImageView sideImage;
	Button openButton;
	private TextView footerText;
	private TextView bannerText;
	private TextView hintText;
	private TextView descText;
	private TextView errorText;
	ImageView thumbImage;
	private ImageView iconView;
	private TextView nameText;
	private TextView priceText;
	private TextView titleView;
	private TextView countText;
	private RelativeLayout bottomLayout;
	private RelativeLayout bannerLayout;
	private TextView labelText;
	/**
	 * Page-one lists fetched by loadAdData; whichever matches the selected tab is also published
	 * as AppDriverConstants.appList.
	 */
	private AdList offerList;
	private AdList rankList;
	/**
	 * One of the MODE_ values, written only through setMode and the field itself; goBack and
	 * onAction branch on it.
	 */
	public int mode;
	private String adType = "";
	/**
	 * Normally TAB_OFFERS or TAB_RANKING, but finishSetup stores 998 here. refreshAdapter treats
	 * any value other than TAB_RANKING as the offers tab.
	 */
	int currentTab;
	public static final int TAB_OFFERS = 0;
	public static final int TAB_RANKING = 1;
	/**
	 * Index of the item last shown in the detail page. onClick and onResult look up status and ad
	 * id through it.
	 */
	int position;

	/**
	 * Scales a size by screen width: 480 and up multiplies by 1.5 (10 becomes 15), 240 to 319
	 * multiplies by 0.75 (10 becomes 7.5), and every other width returns the size unchanged.
	 */
	public static float scaleForDensity(float size) {
		float scaled = size;
		if (AppDriverConstants.SCREEN_WIDTH >= 480) {
			scaled = size * 1.5f;
		} else if (AppDriverConstants.SCREEN_WIDTH < 320 && AppDriverConstants.SCREEN_WIDTH >= 240) {
			scaled = size * 0.75f;
		}

		return scaled;
	}

	/**
	 * View states chosen by setMode; each one shows a different set of top-level sections.
	 */
	public static final int MODE_IDLE = 0;
	public static final int MODE_LIST = 1;
	public static final int MODE_DETAIL = 2;
	public static final int MODE_PROMPT = 3;
	public static final int MODE_BANNER = 4;

	/**
	 * Message codes for ViewHandler.handleMessage. runCommand also passes them, apart from
	 * CMD_SHOW_AD, to AdRequestTask as request codes.
	 */
	static final int MSG_START = 88888823;
	static final int MSG_REDRAW = 88888824;
	static final int MSG_ZOOM = 88888825;
	static final int MSG_LIST_REFRESH = 88888826;
	static final int MSG_REWARD = 88888827;
	static final int MSG_REWARD_ERROR = -88888827;
	static final int MSG_ERROR = -88888823;
	public static final int CMD_SHOW_AD = 88888828;
	public static final int CMD_LOAD_AD = 88888829;
	public static final int CMD_REFRESH = 88888830;

	/**
	 * Preference key for the ad key of a reward check in progress. requestAd writes the key before
	 * its request and clears it after success, so loadStoredAd retries an unfinished check on the
	 * next data load.
	 */
	private final String storageKey = "429254999";
	private LinearLayout tabBar;
	Drawable backDrawable;
	private Drawable sideDrawable;
	private Drawable tabOneDrawable;
	private Drawable tabTwoDrawable;

	private Drawable rootDrawable;
	private Drawable tabOneActiveDrawable;
	private Drawable tabTwoActiveDrawable;
	private Bitmap backgroundBitmap;

	private ImageView actionIcon;
	private ImageView arrowIcon;
	AdListAdapter offerAdapter;
	AdListAdapter rankAdapter;
	private LinearLayout tabLayout;
	AdListView adList;
	private ScrollView scrollView;
	View overlayView;
	private RelativeLayout zoomLayout;
	ImageButton backButton;
	ZoomControls zoomControls;
	AdResult rewardResult;
	private LinearLayout contentLayout;
	ProgressBar progressBar;
	ApkDownloader adLoader;
	private ImageView tabOneButton;
	private ImageView tabTwoButton;
	private MarqueeLayout loadingView;
	private LayoutParams matchParams;
	private View hiddenView;
	/**
	 * Passed as the page size to RequestUrlBuilder in loadConfig.
	 */
	private final String pageSize = "20";
	private final int flags = 0x1;
	RequestUrlBuilder apiClient;
	ImageView zoomInButton;
	public AdWebViewLayout bannerView;
	/**
	 * Set true when runCommand starts a background request. It is reset to false by start,
	 * initialize, attachContext and by goBack before finishing an AdActivity.
	 */
	public Boolean busy;
	private ViewBuilder viewFactory;
	private int category = 0;
	private final int backgroundColor = 0xFFADADAD;

	/**
	 * The two layout constructors run initialize and then setupLayout, so the handler and shared
	 * loaders exist before the loading gauge is added.
	 */
	public AppDriverView(Context context) {
		super(context);
		this.initialize(context);
		this.setupLayout(context);
	}

	public AppDriverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initialize(context);
		this.setupLayout(context);
	}

	/**
	 * Sets only context, busy and the downloader. initialize and setupLayout do not run, so
	 * handler, view factory and views stay null.
	 */
	public AppDriverView(Context context, int apiLevel) {
		super(context);
		this.attachContext(context);
	}

	/**
	 * Calls requestAd up to five times and stops at the first true. For example, fail, fail,
	 * success sends three requests and returns true. An exception ends the loop and returns the
	 * last result.
	 */
	boolean loadWithRetry(String adKey, boolean deferAds) {
		boolean loaded = false;
		try {
			for (int retry = 0; retry < 5; retry++) {
				loaded = requestAd(adKey, deferAds);
				if (loaded)
					break;
			}
		} catch (Exception ignored) {

		}
		return loaded;
	}

	/**
	 * Asks the stats URL whether adKey has earned a reward. The key is stored first so an
	 * interrupted check can be resumed. A status below 400 with a valid parsed result sets
	 * responseCode to 0. If RETURN_IMMEDIATELY is "1", it also posts MSG_REWARD to credit points.
	 * When deferAds is set, success also marks the item status "1" and refreshes the list. Success
	 * then clears the stored key and returns true. Network, protocol and package lookup failures
	 * leave responseCode at 1.
	 */
	private boolean requestAd(String adKey, boolean deferAds) {
		boolean loaded = false;
		int responseCode = 1;
		SdkUtils.putPreference(this.context, storageKey, adKey);
		if (this.isOnline()) {
			String apiUrl = this.apiClient.buildStatsUrl("a", adKey);
			HttpClient client = new DefaultHttpClient();
			HttpParams connParams = client.getParams();
			// Connect and read timeouts are both 5000 ms, so one attempt blocks for a bounded time
			// and five retries stay bounded too.
			HttpConnectionParams.setConnectionTimeout(connParams, 5000);
			HttpConnectionParams.setSoTimeout(connParams, 5000);
			HttpGet getRequest = new HttpGet(apiUrl);

			try {
				HttpResponse httpResponse = client.execute(getRequest);

				if (httpResponse.getStatusLine().getStatusCode() < 400) {
					String jsonBody = EntityUtils.toString(httpResponse.getEntity());
					// Kept in a field because ViewHandler's MSG_REWARD case reads
					// owner.rewardResult for the points to add.
					this.rewardResult = RewardResultParser.parseResponse(jsonBody);
					if (rewardResult.isValid()) {
						ApplicationInfo appInfo = this.context
								.getPackageManager().getApplicationInfo(
										this.context.getPackageName(),
										PackageManager.GET_META_DATA);
						String autoReward = SdkUtils.getMetaDataValue(appInfo,
								"RETURN_IMMEDIATELY");

						if (autoReward.equals("1")) {
							handler.sendEmptyMessage(MSG_REWARD);
							responseCode = 0;
						} else {
							responseCode = 0;
						}
					}
				}
			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			} catch (PackageManager.NameNotFoundException e) {
			}
			// Runs after the caught exceptions as well, releasing the client's connections on each
			// attempt.
			client.getConnectionManager().shutdown();
		}
		if (deferAds && responseCode == 0) {
			AppDriverConstants.appList.setStatus(adKey, "1");
			handler.sendEmptyMessage(MSG_LIST_REFRESH);
		}
		if (responseCode == 0) {
			SdkUtils.putPreference(this.context, storageKey, "");
			loaded = true;
		}
		return loaded;
	}

	private void attachContext(Context context) {
		this.context = context;
		this.busy = false;
		this.adLoader = new ApkDownloader(context, this);
	}

	/**
	 * Replaces the static layoutConfig and image session in AppDriverConstants, so every user of
	 * those statics sees the objects from the latest call. It also creates the ViewHandler that
	 * later messages go to.
	 */
	private void initialize(Context context) {
		this.context = context;
		this.busy = false;
		AppDriverConstants.layoutConfig = new ListImageSet(context);
		AppDriverConstants.session = new BitmapLoader(context, this);
		this.adLoader = new ApkDownloader(context, this);
		this.mode = MODE_IDLE;
		this.currentTab = TAB_OFFERS;
		this.handler = new ViewHandler(this);

	}

	/**
	 * The addView order sets the vertical order in this layout: header, tabs with list, detail
	 * scroll view, zoom area, web banner, then the hidden view. finishSetup runs last because it
	 * styles views created here and removes the loading gauge. Its drawables come from loadAdData,
	 * so they are null if that never succeeded.
	 */
	void buildViews(final Context context) {
		this.buildBody();
		this.buildTabs(context);
		this.buildList();
		this.buildZoom();
		this.buildBottom();
		this.addView(this.contentLayout);
		this.addView(this.tabLayout);
		this.addView(this.scrollView);
		this.addView(this.zoomLayout);
		this.addView(this.bannerView);
		this.addHiddenView(context);
		this.finishSetup();
	}

	/**
	 * A GONE view that refreshViews styles with the download button image; it is never shown.
	 */
	private void addHiddenView(Context context) {
		hiddenView = new View(context);
		hiddenView.setVisibility(View.GONE);
		this.addView(hiddenView);
	}

	/**
	 * Stores the index before filling the detail page, so later clicks act on the same item.
	 */
	private void showPosition(int position) {
		this.position = position;
		this.showAdAt(position);
	}

	/**
	 * Shows only the centered loading gauge until buildViews runs. matchParams is kept for
	 * buildTabs and buildBottom.
	 */
	private void setupLayout(Context context) {
		this.viewFactory = new ViewBuilder(context);
		this.createLoadingView();
		this.matchParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		LayoutParams wrapParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		wrapParams.gravity = Gravity.CENTER;
		this.setOrientation(LinearLayout.VERTICAL);
		this.setLayoutParams(matchParams);
		this.setBackgroundColor(backgroundColor);
		this.addView(loadingView, wrapParams);
	}

	private void createLoadingView() {
		loadingView = viewFactory.createGauge();
	}

	/**
	 * CMD_SHOW_AD loads list data on the caller's thread. Any other code sets busy and hands the
	 * code to a new AdRequestTask thread.
	 */
	private void runCommand(int request) {
		if (request == CMD_SHOW_AD) {
			prepareAds(this.context);
		} else {
			this.busy = true;
			new AdRequestTask(this, request).start();
		}
	}

	/**
	 * Builds the header row: a back button, an empty title, and a balance area holding the date
	 * text, the points badge and its icon.
	 */
	private void buildBody() {
		contentLayout = viewFactory.createRowContainer();
		RelativeLayout backFrame = viewFactory.createFillLayout();
		contentLayout.addView(backFrame);

		backButton = viewFactory.createImageButton();
		backButton.setOnClickListener(new BackClickListener(this));
		backButton.setOnTouchListener(new ButtonTouchListener(this));

		backFrame.addView(backButton);

		RelativeLayout headerFrame = viewFactory.createFilledContainer();
		contentLayout.addView(headerFrame);

		titleView = viewFactory.createCenteredTextView();
		titleView.setText(SdkStrings.emptyText());
		headerFrame.addView(titleView);

		RelativeLayout badgeLayout = viewFactory.createFilledRelative();
		contentLayout.addView(badgeLayout);
		LinearLayout balanceLayout = viewFactory.createFrameColumn();
		contentLayout.addView(balanceLayout);

		RelativeLayout dateContainer = viewFactory.createWeightedFill();
		balanceLayout.addView(dateContainer);

		RelativeLayout balanceContainer = viewFactory
				.createWeightedContainer();
		balanceLayout.addView(balanceContainer);

		dateView = viewFactory.createHiddenText();
		dateContainer.addView(dateView);

		balanceView = viewFactory.createBadgeText();
		balanceContainer.addView(balanceView);
		sideImage = viewFactory.createBadgeIcon();
		balanceContainer.addView(sideImage);
	}

	/**
	 * Fills the detail page from appList at position. A negative position only shows the no-intro
	 * message. Titles of 12 to 15 characters get size 14 and longer ones size 10, so a
	 * 13-character title is drawn at 14. Statuses "0" to "3" show the download hint and any other
	 * status shows the open hint. Status "5" replaces the price with the details label. A
	 * thumbnail loads only when its URL is longer than 5 characters.
	 */
	private void showAdAt(int position) {
		if (position < 0) {
			errorText.setText(SdkStrings.noIntroMessage());
		} else {
			AppDriverConstants.session.displayImage(
					AppDriverConstants.appList.getIconUrl(position), iconView,
					offerAdapter.getImageBackground());

			nameText.setText(AppDriverConstants.appList.getTitle(position));
			int textLen = AppDriverConstants.appList.getTitle(position)
					.length();
			if (textLen > 11 && textLen <= 15) {
				nameText.setTextSize(14);
			}
			if (textLen > 15) {
				nameText.setTextSize(10);
			}
			if (AppDriverConstants.appList.getStatus(position).equals("0")) {
				hintText.setText(SdkStrings.downloadLabel());
			} else if (AppDriverConstants.appList.getStatus(position).equals(
					"1")) {
				hintText.setText(SdkStrings.downloadLabel());
			} else if (AppDriverConstants.appList.getStatus(position).equals(
					"2")) {
				hintText.setText(SdkStrings.downloadLabel());
			} else if (AppDriverConstants.appList.getStatus(position).equals(
					"3")) {
				hintText.setText(SdkStrings.downloadLabel());
			} else {
				hintText.setText(SdkStrings.openLabel());
			}

			countText.setText(AppDriverConstants.appList.getCount(position));

			if (AppDriverConstants.appList.getStatus(position).equals("5")) {
				priceText.setText(SdkStrings.detailsLabel());
			} else {
				priceText.setText(AppDriverConstants.appList.getPrice(position));
			}

			String descHtml = AppDriverConstants.appList
					.getDescription(position);
			descText.setText(Html.fromHtml(descHtml));
			String footerHtml = AppDriverConstants.appList.getFooter(position);
			errorText.setText(Html.fromHtml(footerHtml));
			if (AppDriverConstants.appList.getThumbUrl(position) != null
					&& AppDriverConstants.appList.getThumbUrl(position).length() > 5) {
				zoomControls.setIsZoomInEnabled(true);
				zoomControls.setIsZoomOutEnabled(true);
				AppDriverConstants.session.displayImage(
						AppDriverConstants.appList.getThumbUrl(position),
						thumbImage);
			}
		}
	}

	/**
	 * The first icon selects offers and the second selects ranking. The list gets
	 * backgroundBitmap, which loadAdData must have loaded before this runs.
	 */
	private void buildTabs(Context context) {
		tabOneButton = viewFactory.createRightIcon();
		tabTwoButton = viewFactory.createLeftIcon();
		tabOneButton.setOnClickListener(new OffersTabClickListener(this));
		tabTwoButton.setOnClickListener(new RankingTabClickListener(this));

		tabLayout = viewFactory.createScreenColumn();
		tabBar = viewFactory.createHorizontalCenter();
		tabBar.setPadding(0, SdkUtils.scaleForDensity(10), 0,
				SdkUtils.scaleForDensity(10));
		tabBar.addView(tabOneButton);
		tabBar.addView(tabTwoButton);
		adList = viewFactory.createCustomView();
		adList.setOwner(this);
		adList.setOnItemClickListener(this);
		adList.setBackgroundBitmap(this.backgroundBitmap);
		tabLayout.addView(tabBar);
		tabLayout.addView(adList, matchParams);
	}

	/**
	 * Builds the scrolling detail page top to bottom: item header, download button, then reward,
	 * description and intro sections.
	 */
	private void buildList() {
		scrollView = viewFactory.createScrollView();
		innerLayout = viewFactory.createFrameLayout();
		scrollView.addView(innerLayout);
		this.buildItems();
		this.buildFooter();
		this.buildBanner();
	}

	/**
	 * prepareAds and prepareAdsAlt both delegate to loadAdData.
	 */
	final boolean prepareAds(Context context) {
		return loadAdData(context);
	}

	/**
	 * The item header holds the icon, title, a price row with the tappable action icon, the count
	 * text and the trailing arrow icon.
	 */
	private void buildItems() {
		itemLayout = viewFactory.createRedBar();
		RelativeLayout iconLayout = viewFactory.createPaddedLayout();
		itemLayout.addView(iconLayout);

		iconView = viewFactory.createLogoView();
		iconLayout.addView(iconView);

		LinearLayout nameLayout = viewFactory.createColumnLayout();
		itemLayout.addView(nameLayout);
		RelativeLayout titleLayout = viewFactory.createHeaderLayout();
		nameLayout.addView(titleLayout);

		nameText = viewFactory.createTitleText();
		titleLayout.addView(nameText);

		RelativeLayout countLayout = viewFactory.createSubtitleContainer();
		nameLayout.addView(countLayout);

		LinearLayout priceLayout = viewFactory.createRowLayout();
		countLayout.addView(priceLayout);

		RelativeLayout freeLayout = viewFactory.createLargeContainer();
		priceLayout.addView(freeLayout);

		actionIcon = viewFactory.createIconView();
		actionIcon.setOnClickListener(this);
		freeLayout.addView(actionIcon);
		priceText = viewFactory.createSubText();
		freeLayout.addView(priceText);

		RelativeLayout priceContainer = viewFactory.createContentContainer();
		priceLayout.addView(priceContainer);

		labelText = viewFactory.createPriceView();
		priceContainer.addView(labelText);

		countText = viewFactory.createTitleLabel();
		priceContainer.addView(countText);
		arrowIcon = viewFactory.createTrailingIconView();
		priceContainer.addView(arrowIcon);

		innerLayout.addView(itemLayout);
	}

	final boolean prepareAdsAlt(Context context) {
		return loadAdData(context);
	}

	/**
	 * The download button and its hint text share a centered container.
	 */
	private void buildFooter() {
		RelativeLayout downloadLayout = viewFactory.createCenteredContainer();
		openButton = viewFactory.createButton();
		openButton.setOnClickListener(new SendClickListener(this));
		openButton.setOnTouchListener(new TouchTrackListener(this));
		hintText = viewFactory.createCenteredText();
		downloadLayout.addView(openButton);
		downloadLayout.addView(hintText);

		innerLayout.addView(downloadLayout);
	}

	/**
	 * Loads skin bitmaps and page one of both lists, applies a notification reward under the CN
	 * locale, reports installs, then retries pending reward checks. Any exception returns false
	 * before adapters exist. It returns true only when appList is non-null afterwards. Adapters
	 * are created once and reused on later calls.
	 */
	private boolean loadAdData(Context context) {
		boolean loaded = false;
		try {
			if (!this.isOnline()) {
				return loaded;
			}
			AppDriverConstants.layoutConfig.setUpImages();
			this.backgroundBitmap = AppDriverConstants.session
					.getBitmap(AppDriverConstants.layoutConfig
							.getListLine().getPath());

			this.backDrawable = new BitmapDrawable(
					AppDriverConstants.session
							.getBitmap(AppDriverConstants.layoutConfig
									.getButtonBack01().getPath()));
			this.sideDrawable = new BitmapDrawable(
					AppDriverConstants.session
							.getBitmap(AppDriverConstants.layoutConfig
									.getPointBlue().getPath()));
			this.tabOneDrawable = new BitmapDrawable(
					AppDriverConstants.session
							.getBitmap(AppDriverConstants.layoutConfig
									.getAppListType01A().getPath()));
			this.tabTwoDrawable = new BitmapDrawable(
					AppDriverConstants.session
							.getBitmap(AppDriverConstants.layoutConfig
									.getAppListType02B().getPath()));
			this.rootDrawable = new BitmapDrawable(
					AppDriverConstants.session
							.getBitmap(AppDriverConstants.layoutConfig
									.getMenuBg().getPath()));
			this.tabOneActiveDrawable = new BitmapDrawable(
					AppDriverConstants.session
							.getBitmap(AppDriverConstants.layoutConfig
									.getAppListType01B().getPath()));
			this.tabTwoActiveDrawable = new BitmapDrawable(
					AppDriverConstants.session
							.getBitmap(AppDriverConstants.layoutConfig
									.getAppListType02A().getPath()));
			AppDriverConstants.session.getBitmap(AppDriverConstants.layoutConfig
					.getListBackground().getPath());

			NotificationInfo notification = null;
			// The notification is fetched and read only under the same locale check, so it is
			// non-null when read below.
			if (SdkStrings.locale == SdkStrings.LOCALE_CN) {
				notification = ResponseParser
						.parseNotification(ServerRequests
								.fetchStream(this.apiClient
										.buildCampaignDetailUrl("p")));
			}
			offerList = ResponseParser
					.parseAppInfo(ServerRequests.fetchStream(this.apiClient
							.buildPageUrl("l", 1)));
			rankList = ResponseParser
					.parseAppInfo(ServerRequests.fetchStream(this.apiClient
							.buildPageUrl("ls", 1)));
			// The offers tab is selected before the reward and refresh steps, which act on
			// appList.
			this.currentTab = TAB_OFFERS;
			AppDriverConstants.appList = offerList;
			// free point for notification
			if (SdkStrings.locale == SdkStrings.LOCALE_CN) {
				// For id "1", the point string is parsed as the reward. A non-numeric value
				// throws, and the outer catch makes the whole load return false. A score of 0
				// posts nothing.
				if (notification.getId().equals("1")) {
					rewardResult = new AdResult();
					rewardResult.setScore(Integer.parseInt(notification
							.getPoint()));
					if (rewardResult.getScore() != 0) {
						this.handler.sendEmptyMessage(MSG_REWARD);
					}

				}
			}

			ServerRequests.sendRequest(this.apiClient.buildInstalledUrl("ei"));

			AppDriverConstants.appList.refresh();
			// Both retry steps run their network calls on this thread, up to five requests per
			// key.
			this.loadStoredAd();
			this.loadAllStored();
		} catch (Exception e) {
			return loaded;
		}
		if (AppDriverConstants.appList != null) {
			if (offerAdapter == null) {
				offerAdapter = new AdListAdapter(context);
			}
			if (rankAdapter == null && rankList != null) {
				rankAdapter = new AdListAdapter(context);
			}
			loaded = true;
		}
		return loaded;
	}

	/**
	 * Adds the reward-condition bar, the HTML description, the intro title bar, and a footer
	 * holding the footer text and the tappable thumbnail.
	 */
	private void buildBanner() {
		bannerLayout = viewFactory.createCenteredRow();
		bannerText = viewFactory.createLeadingText();
		bannerText.setText(SdkStrings.rewardCondition());
		bannerLayout.addView(bannerText);

		innerLayout.addView(bannerLayout);
		descText = viewFactory.createCenteredTextView();
		RelativeLayout descLayout = viewFactory.createDescriptionText();

		descLayout.addView(descText);
		innerLayout.addView(descLayout);
		this.bottomLayout = viewFactory.createLeadingWhiteText();
		this.footerText = viewFactory.createWhiteColumn();
		this.footerText.setText(SdkStrings.appIntroTitle());

		bottomLayout.addView(footerText);

		innerLayout.addView(bottomLayout);
		footerLayout = viewFactory.createPaddedText();

		errorText = viewFactory.createPlainLayout();
		footerLayout.addView(errorText);

		thumbImage = viewFactory.createCenteredImage();
		thumbImage.setOnClickListener(new ImageClickListener(this));
		footerLayout.addView(thumbImage);

		innerLayout.addView(footerLayout);
	}

	/**
	 * Sets the first checkKey value, so onAction can match only after this has run. The zoom area
	 * holds the reset image and a progress gauge, and MSG_ZOOM later toggles them.
	 */
	private void buildZoom() {
		zoomLayout = viewFactory.createCenteredLayout();
		checkKey = "1313111515155555";
		zoomInButton = viewFactory.createFitImage();
		progressBar = viewFactory.createGaugeProgress();
		zoomControls = new ZoomControls(context);
		zoomInButton.setOnClickListener(new ResetClickListener(this));
		zoomControls.setOnZoomInClickListener(new ZoomOutClickListener(this));
		zoomControls.setOnZoomOutClickListener(new ZoomInClickListener(this));
		zoomLayout.addView(zoomInButton);
		zoomLayout.addView(progressBar);
		zoomControls.setOnZoomInClickListener(new RedrawClickListener(this));
		zoomControls.setOnZoomOutClickListener(new RefreshClickListener(this));
	}

	/**
	 * The web banner gets its own params copied from matchParams, so it fills the layout when
	 * shown.
	 */
	private void buildBottom() {
		this.bannerView = new AdWebViewLayout(this.context);
		LayoutParams bannerParams = new LinearLayout.LayoutParams(
				(ViewGroup.MarginLayoutParams) this.matchParams);
		this.bannerView.setLayoutParams(bannerParams);
	}

	/**
	 * Resumes a check whose key requestAd stored but never cleared. Keys of one character or fewer
	 * are ignored, and exceptions yield false.
	 */
	private boolean loadStoredAd() {
		boolean loaded = false;
		String adKey = SdkUtils.getPreference(this.context, storageKey);
		try {
			if (adKey.length() > 1) {
				loaded = this.loadWithRetry(adKey, true);
			}
		} catch (Exception e) {
		}
		return loaded;
	}

	/**
	 * Retries each unrewarded package from the current list up to five times and marks the
	 * successful ones with status "1".
	 */
	private void loadAllStored() {
		String[] unrewardedPackages = AppDriverConstants.appList.getUnrewardedPackages();
		if (unrewardedPackages != null) {
			for (int current = 0; current < unrewardedPackages.length; current++) {
				if (this.loadWithRetry(unrewardedPackages[current], true)) {
					AppDriverConstants.appList.setStatus(unrewardedPackages[current],
							"1");
				}
			}
		}
	}

	/**
	 * Always returns true, so the online checks in requestAd and loadAdData always proceed.
	 */
	private boolean isOnline() {
		return true;
	}

	/**
	 * Passing 998 differs from the TAB_OFFERS set in initialize, so setTab takes its fallback
	 * branch: both tab images become the inactive pair and neither the adapter nor appList
	 * changes. Because currentTab is then 998, a later tap on either tab still switches.
	 */
	private void finishSetup() {
		this.setTab(998);
		sideImage.setBackgroundDrawable(this.sideDrawable);
		backButton.setBackgroundDrawable(this.backDrawable);
		contentLayout.setBackgroundDrawable(this.rootDrawable);
		this.removeView(loadingView);
	}

	/**
	 * Shows the stored point total with 1 as padNumber's second argument, where MSG_REWARD passes
	 * 4. It then applies skin images to the banner bars, download button, action icon and item
	 * header, and rebinds the list adapter.
	 */
	final void refreshViews() {
		balanceView.setText(SdkUtils.padNumber(PointManager.getPoints(context),
				1));
		AppDriverConstants.layoutConfig.getDownloadButton12().applyTo(
				hiddenView);

		AppDriverConstants.layoutConfig.getBannerBg().applyTo(bottomLayout);
		AppDriverConstants.layoutConfig.getBannerBg().applyTo(bannerLayout);

		AppDriverConstants.layoutConfig.getDownloadButton11()
				.applyTo(openButton);
		AppDriverConstants.layoutConfig.getFreeLabel().applyTo(actionIcon);

		AppDriverConstants.layoutConfig.getSingleItemBk().applyTo(itemLayout);
		this.refreshAdapter();
	}

	/**
	 * Rebinds the adapter for the current tab and notifies it of changes, refreshing appList after
	 * each step. The notify step is guarded only by offerAdapter being non-null.
	 */
	final void refreshAdapter() {
		if (adList != null) {
			if (currentTab == this.TAB_RANKING) {
				adList.setAdapter(rankAdapter);
			} else {
				adList.setAdapter(offerAdapter);
			}
			AppDriverConstants.appList.refresh();
		}
		if (offerAdapter != null) {
			if (currentTab != this.TAB_RANKING) {
				offerAdapter.notifyDataSetChanged();
			} else {
				rankAdapter.notifyDataSetChanged();
			}
			AppDriverConstants.appList.refresh();
		}
	}

	@Override
	public void onFinished() {
		new NextPageLoadTask(this).execute();
	}

	/**
	 * Does nothing when tab is already current, so repeated taps keep the adapter. Otherwise it
	 * swaps both tab images, the adapter and the shared appList. Any other value changes only the
	 * images.
	 */
	public void setTab(int tab) {
		if (this.currentTab != tab) {
			this.currentTab = tab;
			if (this.currentTab == TAB_OFFERS) {
				tabOneButton.setBackgroundDrawable(this.tabOneDrawable);
				tabTwoButton.setBackgroundDrawable(this.tabTwoDrawable);
				adList.setAdapter(offerAdapter);
				AppDriverConstants.appList = this.offerList;
			} else if (this.currentTab == TAB_RANKING) {
				tabOneButton.setBackgroundDrawable(this.tabOneActiveDrawable);
				tabTwoButton.setBackgroundDrawable(this.tabTwoActiveDrawable);
				adList.setAdapter(rankAdapter);
				AppDriverConstants.appList = this.rankList;
			} else {
				tabOneButton.setBackgroundDrawable(this.tabOneDrawable);
				tabTwoButton.setBackgroundDrawable(this.tabTwoDrawable);
			}
		}
	}

	/**
	 * Fetches the given page for the offers or ranking list and replaces that list's contents in
	 * place. Other category values fetch nothing.
	 */
	public void updateItem(int category, int locale, int page) {
		if (category == TAB_OFFERS) {
			offerList.replaceWith(ResponseParser
					.parseAppInfo(ServerRequests.fetchStream(this.apiClient
							.buildPagedUrl("l", locale, page))));
		} else if (TAB_RANKING == category) {
			rankList.replaceWith(ResponseParser
					.parseAppInfo(ServerRequests.fetchStream(this.apiClient
							.buildPagedUrl("ls", locale, page))));
		}

	}

	/**
	 * Reads config before initialize, which replaces the handler and shared loaders, then loads
	 * list data on this thread through CMD_SHOW_AD.
	 */
	public void start(Context context) {
		this.busy = false;
		this.loadConfig();
		this.initialize(context);
		this.runCommand(CMD_SHOW_AD);
	}

	/**
	 * Ignored until a list is loaded; otherwise queues a page request on a background thread.
	 */
	public void showPage(Context context, int page) {
		if (AppDriverConstants.appList != null) {
			this.pageIndex = page;
			this.runCommand(CMD_LOAD_AD);
		}
	}

	public void showAnimated(Animation animation) {
		this.show();
		this.startAnimation(animation);
	}

	/**
	 * Reacts only in MODE_PROMPT to a URL equal to checkKey, posting MSG_ZOOM to show the zoom
	 * controls.
	 */
	@Override
	public void onAction(String url) {
		if (this.checkKey.equals(url) && this.mode == AppDriverView.MODE_PROMPT) {
			this.checkKey = "13131412";
			this.handler.sendEmptyMessage(MSG_ZOOM);
		}
	}

	/**
	 * Reads TEST_MODE into SdkUtils' sandbox flag and the site, media and auto-reward metadata.
	 * apiClient is built only on the first successful call, so setAdType or setCategory afterwards
	 * do not reach it. If the package is not found, the earlier values stay.
	 */
	public void loadConfig() {
		ApplicationInfo appInfo;
		try {
			appInfo = this.context.getPackageManager().getApplicationInfo(
					this.context.getPackageName(), PackageManager.GET_META_DATA);
			appInfo.metaData.getBoolean("TEST_MODE");
			SdkUtils.setSandboxMode(appInfo.metaData.getBoolean("TEST_MODE"));
			siteKey = SdkUtils.getMetaDataValue(appInfo, "SITE_KEY");
			siteId = SdkUtils.getMetaDataValue(appInfo, "SITE_ID");
			mediaId = SdkUtils.getMetaDataValue(appInfo, "MEDIA_ID");
			returnImmediately = SdkUtils.getMetaDataValue(appInfo,
					"RETURN_IMMEDIATELY");
			if (apiClient == null) {
				apiClient = new RequestUrlBuilder(context, this.adType,
						mediaId, siteKey, siteId, this.category, this.pageSize);
			}
		} catch (PackageManager.NameNotFoundException ignored) {

		}
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void hideAnimated(Animation animation) {
		this.hide();
		this.startAnimation(animation);
	}

	/**
	 * Acts only when the shown item's status is "0", "1" or "2", adKey is among the installed
	 * packages, and appList still has it pending. The reward check then runs on a new thread so
	 * its retries stay off the caller's thread.
	 */
	@Override
	public void onResult(String adKey) {
		if (AppDriverConstants.appList.getStatus(this.position).equals("0")
				|| AppDriverConstants.appList.getStatus(this.position).equals(
						"1")
				|| AppDriverConstants.appList.getStatus(this.position).equals(
						"2")) {
			if (InstallReceiver.isInstalled(
					InstallReceiver.getInstalledPackages(this.context), adKey)) {
				if (AppDriverConstants.appList.hasPending(adKey)) {
					try {
						AdLoadTask task = new AdLoadTask(this, adKey);
						new Thread(task).start();
					} catch (Exception e) {
					}
				}
			}
		}
	}

	/**
	 * MSG_START is not CMD_SHOW_AD, so runCommand hands it to a background request thread.
	 */
	public void show() {
		super.setVisibility(View.VISIBLE);
		this.loadConfig();
		this.runCommand(MSG_START);
	}

	/**
	 * The balance row shows only when RETURN_IMMEDIATELY is "1". IDLE hides all sections. LIST
	 * shows header, tabs and list. DETAIL shows header and detail page. PROMPT shows header and
	 * zoom area. BANNER shows header and web banner. Unknown values behave like LIST. buildViews
	 * must have run first.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		if (returnImmediately.equals("1")) {
			balanceView.setVisibility(View.VISIBLE);
			dateView.setVisibility(View.VISIBLE);
			sideImage.setVisibility(View.VISIBLE);
		} else {
			balanceView.setVisibility(View.GONE);
			dateView.setVisibility(View.GONE);
			sideImage.setVisibility(View.GONE);
		}
		if (this.mode == AppDriverView.MODE_IDLE) {
			contentLayout.setVisibility(View.GONE);
			tabBar.setVisibility(View.GONE);
			adList.setVisibility(View.GONE);
			innerLayout.setVisibility(View.GONE);
			zoomLayout.setVisibility(View.GONE);
			bannerView.setVisibility(View.GONE);
		} else if (this.mode == AppDriverView.MODE_LIST) {
			contentLayout.setVisibility(View.VISIBLE);
			tabBar.setVisibility(View.VISIBLE);
			adList.setVisibility(View.VISIBLE);
			innerLayout.setVisibility(View.GONE);
			zoomLayout.setVisibility(View.GONE);
			bannerView.setVisibility(View.GONE);
		} else if (this.mode == AppDriverView.MODE_DETAIL) {
			contentLayout.setVisibility(View.VISIBLE);
			tabBar.setVisibility(View.GONE);
			adList.setVisibility(View.GONE);
			innerLayout.setVisibility(View.VISIBLE);
			zoomLayout.setVisibility(View.GONE);
			bannerView.setVisibility(View.GONE);
		} else if (this.mode == AppDriverView.MODE_PROMPT) {
			contentLayout.setVisibility(View.VISIBLE);
			tabBar.setVisibility(View.GONE);
			adList.setVisibility(View.GONE);
			innerLayout.setVisibility(View.GONE);
			zoomLayout.setVisibility(View.VISIBLE);
			bannerView.setVisibility(View.GONE);
		} else if (this.mode == AppDriverView.MODE_BANNER) {
			contentLayout.setVisibility(View.VISIBLE);
			tabBar.setVisibility(View.GONE);
			adList.setVisibility(View.GONE);
			innerLayout.setVisibility(View.GONE);
			zoomLayout.setVisibility(View.GONE);
			bannerView.setVisibility(View.VISIBLE);
		} else {
			contentLayout.setVisibility(View.VISIBLE);
			tabBar.setVisibility(View.VISIBLE);
			adList.setVisibility(View.VISIBLE);
			innerLayout.setVisibility(View.GONE);
			zoomLayout.setVisibility(View.GONE);
			bannerView.setVisibility(View.GONE);
		}
	}

	public void setAdType(String adType) {
		this.adType = adType;
	}

	public void hide() {
		super.setVisibility(View.GONE);
	}

	/**
	 * Changes only the shared appList; tab images, adapter and currentTab stay as they are.
	 * Unknown values select offers.
	 */
	public void selectTab(int tab) {
		switch (tab) {
		case TAB_OFFERS:
			AppDriverConstants.appList = this.offerList;
			break;
		case TAB_RANKING:
			AppDriverConstants.appList = this.rankList;
			break;
		default:
			AppDriverConstants.appList = this.offerList;
			break;
		}
	}

	/**
	 * Same as show, except adType is set before loadConfig, which only takes effect if apiClient
	 * is not yet built.
	 */
	public void showWithType(String adType) {
		super.setVisibility(View.VISIBLE);
		this.adType = adType;
		this.loadConfig();
		this.runCommand(MSG_START);
	}

	/**
	 * PROMPT and BANNER go back to DETAIL, and DETAIL goes back to LIST. From any other mode it
	 * finishes the host when that is an AdActivity, and otherwise hides the view.
	 */
	public void goBack() {
		if (this.mode == AppDriverView.MODE_PROMPT) {
			this.setMode(AppDriverView.MODE_DETAIL);
		} else if (this.mode == AppDriverView.MODE_DETAIL) {
			this.setMode(AppDriverView.MODE_LIST);
		} else if (this.mode == AppDriverView.MODE_BANNER) {
			this.setMode(AppDriverView.MODE_DETAIL);
		} else if (this.context instanceof AdActivity) {
			this.busy = false;
			((Activity) this.context).finish();
		} else {
			this.hide();
		}
	}

	/**
	 * Only the action icon on an item with status "5" reacts. It loads that ad's campaign info
	 * into the web banner and switches to MODE_BANNER.
	 */
	@Override
	public void onClick(View view) {
		if (view.equals(actionIcon)) {
			if (AppDriverConstants.appList.getStatus(this.position).equals("5")) {
				this.bannerView.loadUrl(this.apiClient.buildCampaignInfoUrl(
						"cd", AppDriverConstants.appList.getAdId(this.position)));

				this.setMode(MODE_BANNER);
			}
		}
	}

	/**
	 * The ranking tab draws the count in gray with the plain point icon, while other tabs use
	 * blue. Then it fills and shows the detail page for the tapped row.
	 */
	@Override
	public void onItemClick(final AdapterView parent, View view,
			final int position, long id) {
		if (currentTab == TAB_RANKING) {
			countText.setTextColor(0xFF535353);
			AppDriverConstants.layoutConfig.getPoint().applyTo(arrowIcon);
		} else {
			countText.setTextColor(0xFF4185F4);
			AppDriverConstants.layoutConfig.getPointBlue().applyTo(arrowIcon);
		}
		this.showPosition(position);
		this.setMode(MODE_DETAIL);
	}

}
