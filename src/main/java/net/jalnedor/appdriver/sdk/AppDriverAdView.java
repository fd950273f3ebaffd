package net.jalnedor.appdriver.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

/**
 * The banner view AppDriverFactory.createBanner gives: it loads the banner list and its images
 * from the server, then shows them rotating in an AdBannerView.
 */
public class AppDriverAdView extends LinearLayout implements ResultListener {
	/**
	 * Time each banner is shown, in milliseconds.
	 */
	private static final int INTERVAL = 10000;
	/**
	 * Used for both the in and out animation, in milliseconds.
	 */
	private static final int DURATION = 500;
	Activity activity;
	AdBannerView bannerView;
	private BannerRequestTask requestTask;
	private Handler handler;

	public AppDriverAdView(Context context) throws AppDriverException {
		super(context);
		// Checked first because the request task and the banner view both need an Activity.
		if (!(context instanceof Activity)) {
			throw new AppDriverException("AppDriverAdView needs an Activity");
		}
		activity = (Activity) context;
		handler = new AdViewRefreshHandler(this);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// The height is 50 dp in pixels. Example: 720 pixels wide at density 2 gives "720x100".
		requestTask = new BannerRequestTask(activity, new AdConfig(metrics.widthPixels + "x"
				+ (int) (50 * metrics.density)));
		// The listener is set before startLoadAds because the load reports to it from another
		// thread.
		requestTask.setListener(this);
		requestTask.startLoadAds();
	}

	/**
	 * Puts a new banner view in place of the old one, ready for its images.
	 */
	void refresh() {
		if (bannerView != null) {
			// Stops the old view's rotation timer before the view is dropped.
			bannerView.timer.cancel();
		}
		removeAllViews();
		bannerView = new AdBannerView(activity);
		bannerView.setAdapter(new BannerAdapter());
		bannerView.setRequestTask(requestTask);
		bannerView.setInterval(INTERVAL);
		bannerView.setInDuration(DURATION);
		bannerView.setOutDuration(DURATION);
		addView(bannerView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Called on the loading thread; the banners are shown on the UI thread.
	 */
	@Override
	public void onResult(int state) {
		if (state == BannerRequestTask.STATE_LOAD) {
			// Only a successful load is passed on to the UI thread. STATE_FAILED leaves the
			// current view as it is.
			handler.sendEmptyMessage(1);
		}
	}
}
