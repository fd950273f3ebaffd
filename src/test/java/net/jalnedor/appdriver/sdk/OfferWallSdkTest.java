/*
 * Tests the offer wall SDK from its own entry points against OfferWallServer. It covers the wall's
 * offer list, ranking tab, paging and detail view, downloads and install credit, conversion
 * reports with retries, the rotating banner, and the points store. setUp starts the server and
 * nulls the static AppDriverConstants caches, and start records each activity so that tearDown can
 * destroy it. Background threads post to the main looper, so waitFor idles it until a condition
 * holds, while texts and find walk the view tree to read and click views that have no ids.
 */
package net.jalnedor.appdriver.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import net.jalnedor.appdriver.sdk.stub.OfferWallServer;
import net.jalnedor.appdriver.sdk.stub.OfferWallServer.App;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The offer wall SDK's jobs, from its own entry points, against the stand-in OfferWallServer. */
@RunWith(RobolectricTestRunner.class)
public class OfferWallSdkTest {
	private OfferWallServer server;
	private Application app;
	/**
	 * Every activity started through start, destroyed in tearDown.
	 */
	private final List<ActivityController<? extends Activity>> activities = new ArrayList<ActivityController<? extends Activity>>();

	@Before
	public void setUp() throws Exception {
		server = OfferWallServer.start("offerwall-site-key"); // SITE_KEY of the manifest
		app = RuntimeEnvironment.getApplication();
		// The static caches are nulled so that a test starts without the lists, settings, bitmaps
		// or session of the one before.
		AppDriverConstants.appList = null;
		AppDriverConstants.configStore = null;
		AppDriverConstants.bitmaps = null;
		AppDriverConstants.session = null;
		// Downloads are written under external storage, so the storage is reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		// Their windows go, so icons that arrive late lay out nothing after the next setUp.
		for (ActivityController<? extends Activity> activity : activities)
			activity.destroy();
		server.stop();
	}

	@Test
	public void offerWallShowsListsRankingDetailNextPageAndStepsBack() {
		// 25 offers: the first page shows 20 rows, and the "more" footer fetches the other 5.
		for (int i = 1; i <= 25; i++)
			server.offers.add(new App("Offer " + i, "com.example.offer" + i, String.valueOf(100 + i), "10"));
		server.ranking.add(new App("Top One", "com.example.top", "201", "5"));
		@SuppressWarnings("unchecked")
		Class<Activity> wall = AppDriverFactory.getPromotionActivityClass(app);
		Activity activity = start(wall);
		AppDriverView view = startedWall(activity);
		AdListView list = view.adList;
		assertEquals(20, rows(list));
		assertTrue(texts(row(list, 0)).contains("Offer 1"));
		assertTrue(texts(row(list, 0)).contains("10")); // its points badge
		// A gauge built outside the wall; adding and then removing it shows that removal cancels
		// its timer.
		MarqueeLayout gauge = new ViewBuilder(activity).createGauge();
		view.addView(gauge);
		view.removeView(gauge);
		assertCancelled(gauge.timer);

		// The tabs are found by the type of their click listener, since they have no ids.
		find(view, v -> shadowOf(v).getOnClickListener() instanceof RankingTabClickListener).performClick();
		assertEquals(1, rows(list));
		assertTrue(texts(row(list, 0)).contains("Top One"));
		find(view, v -> shadowOf(v).getOnClickListener() instanceof OffersTabClickListener).performClick();
		assertEquals(20, rows(list));

		ListAdapter adapter = list.getAdapter();
		// The last adapter position is the footer, one past the rows.
		adapter.getView(adapter.getCount() - 1, null, list).performClick(); // "more"
		waitFor(() -> rows(list) == 25);
		assertTrue(texts(row(list, 24)).contains("Offer 25"));

		// Position 21 is the 22nd offer, so the detail view shows "Offer 22".
		list.performItemClick(null, 21, 21);
		assertEquals(AppDriverView.MODE_DETAIL, view.mode);
		assertTrue(texts(view).contains("Offer 22"));

		// The first back leaves the detail for the list without finishing; the second back
		// finishes the activity.
		back(activity);
		assertEquals(AppDriverView.MODE_LIST, view.mode);
		assertFalse(activity.isFinishing());
		back(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void moreWithoutNextPageKeepsListAndSaysNoMoreApps() {
		// Exactly 20 offers: "more" finds no next page, shows the toast, and keeps 20 rows and
		// page 1.
		for (int i = 1; i <= 20; i++)
			server.offers.add(new App("Offer " + i, "com.example.offer" + i, String.valueOf(100 + i), "10"));
		AppDriverView view = startedWall(start(AdActivity.class));
		ListAdapter adapter = view.adList.getAdapter();
		adapter.getView(adapter.getCount() - 1, null, view.adList).performClick();
		waitFor(() -> SdkStrings.noMoreAppsMessage().equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(20, rows(view.adList));
		assertEquals(1, AppDriverConstants.appList.getPage());
	}

	@Test
	public void detailButtonDownloadsAndInstallReportAddsScore() {
		server.offers.add(new App("Game", "com.example.game", "301", "30"));
		server.offers.add(new App("Other", "com.example.other", "302", "20"));
		Activity activity = start(AdActivity.class);
		AppDriverView view = startedWall(activity);
		view.adList.performItemClick(null, 0, 0);
		// The button downloads the APK in the background, then starts the installer and shows one
		// notification; points stay 0 until the install is seen.
		view.openButton.performClick();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("com.example.game.apk"));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		assertEquals(0, PointManager.getPoints(app));

		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.game";
		shadowOf(app.getPackageManager()).installPackage(info);
		back(activity);
		// The credit still goes to the downloaded app: status "1" at index 0 and "0" at index 1.
		view.adList.performItemClick(null, 1, 1); // the user looks at another app meanwhile
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
		// 30 is the game's point value, the score the install adds.
		waitFor(() -> PointManager.getPoints(app) == 30);
		assertEquals("301", server.installReports.get(0).get("campaign_id"));
		assertEquals("1", AppDriverConstants.appList.getStatus(0));
		assertEquals("0", AppDriverConstants.appList.getStatus(1));
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void conversionReportFailedIsSentAgainUntilAccepted() {
		AppDriverAction action = AppDriverFactory.createAction(app);
		// Status 500 makes the first report fail and 200 lets the next one through; the third call
		// is not sent, so the server holds 2 conversions.
		server.conversionStatus = 500;
		assertFalse(action.reportAction(41, "ad41"));
		server.conversionStatus = 200;
		assertTrue(action.reportAction(41, "ad41"));
		assertTrue(action.reportAction(41, "ad41")); // accepted once: not sent again
		assertEquals(2, server.conversions.size());
		assertEquals("41", server.conversions.get(1).get("campaign_id"));
		assertEquals("ad41", server.conversions.get(1).get("advertisement"));

		// With a retry delay set, the report fails and the delay blocks a resend, so the count
		// goes from 2 to only 3.
		server.conversionRetryAfter = "120";
		assertFalse(action.reportAction(42, "ad42"));
		assertFalse(action.reportAction(42, "ad42")); // blocked for 120 s: not sent again
		assertEquals(3, server.conversions.size());
	}

	@Test
	public void bannerLoadsRotatesReportsImpressionsAndDownloadsOnClick() throws Exception {
		server.banners.add(new App("B0", "com.example.b0", "500", "8")); // installed: reported, not shown
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.b0";
		shadowOf(app.getPackageManager()).installPackage(installed);
		server.banners.add(new App("B1", "com.example.b1", "501", "8"));
		server.banners.add(new App("B2", "com.example.b2", "502", "8"));
		Activity activity = start(Activity.class);
		AppDriverAdView banner = AppDriverFactory.createBanner(activity);
		activity.setContentView(banner);
		// The banner loads asynchronously; installed B0 is reported to installedCampaigns and left
		// out, so two children remain and the first impression is B1's.
		waitFor(() -> banner.bannerView != null && server.impressions.size() == 1);
		banner.bannerView.timer.cancel(); // the test drives the rotation itself
		assertEquals(2, banner.bannerView.flipper.getChildCount());
		assertEquals(List.of("500"), server.installedCampaigns);
		assertEquals("501", server.impressions.get(0).get("campaign_id"));

		Thread.sleep(3100); // at most one impression each 3 s
		// Runs one rotation by hand, moving the flipper to child 1, which is B2.
		new ImageRotateTask(banner.bannerView).run();
		banner.bannerView.flipper.performClick(); // right after the rotation: its impression and the click both go
		waitFor(() -> banner.bannerView.flipper.getDisplayedChild() == 1 && server.impressions.size() == 2);
		assertEquals("502", server.impressions.get(1).get("campaign_id"));
		// The click downloads B2's APK and then starts an activity.
		waitFor(() -> server.downloads.contains("/apps/com.example.b2.apk")
				&& shadowOf(activity).peekNextStartedActivity() != null);

		AdBannerView other = new AdBannerView(activity); // drawables before any images, more durations than images
		// Uses bitmaps[0], filled by the banner load above; one drawable with two durations still
		// gives one child.
		other.setDrawables(activity, new Drawable[] { new BitmapDrawable(activity.getResources(), AppDriverConstants.bitmaps[0]) },
				new int[] { 500, 500 });
		assertEquals(1, other.flipper.getChildCount());
		// Adding and removing the banner view cancels its timer, as it does for the gauge.
		banner.addView(other);
		banner.removeView(other);
		assertCancelled(other.timer);
	}

	@Test
	public void pointsAddDeductRefusedWhenShortAndListAsJson() throws Exception {
		// 15 - 20 is refused and 15 - 5 leaves 10.
		PointManager.addPoints(app, 15);
		assertFalse(PointManager.deductPoints(app, 20));
		assertTrue(PointManager.deductPoints(app, 5));
		assertEquals(10, PointManager.getPoints(app));

		server.offers.add(new App("Json App", "com.example.json", "601", "12"));
		AppDriverView view = startedWall(start(AdActivity.class));
		// One offer gives one JSON object holding its name, campaign id and points.
		JSONArray json = AppListJsonHelper.toJsonArray(view, AppListJsonHelper.TYPE_LIST);
		assertEquals(1, json.length());
		assertEquals("Json App", json.getJSONObject(0).getString("appName"));
		assertEquals("601", json.getJSONObject(0).getString("appCampaignID"));
		assertEquals("12", json.getJSONObject(0).getString("appPoint"));
		assertNull(AppListJsonHelper.toJsonArray(view, AppDriverView.TAB_RANKING)); // no apps
	}

	/**
	 * A download that was redirected, and a file of the same name and length already on the
	 * storage: each click fetches the server's file again. A link to a page opens the page.
	 */
	@Test
	public void eachDownloadFetchesTheServersFileThroughARedirect() throws Exception {
		// The game's download path goes through a redirect to its APK, and a file of the same name
		// and length is planted first: replacing 'a' by 'x' keeps the length but changes the
		// bytes, and each of the two clicks must restore the server's content.
		App game = new App("Game", "com.example.game", "301", "30");
		game.download = "go/com.example.game.apk";
		server.offers.add(game);
		App web = new App("Web", "com.example.web", "302", "5");
		// A download path that is a page opens a view intent instead of a download.
		web.download = "pages/landing";
		server.offers.add(web);
		String served = "fake apk /apps/com.example.game.apk";
		File planted = new File(Environment.getExternalStorageDirectory(), "com.example.game.apk");
		planted.getParentFile().mkdirs();
		Files.write(planted.toPath(), served.replace('a', 'x').getBytes("UTF-8"));
		Activity activity = start(AdActivity.class);
		AppDriverView view = startedWall(activity);
		view.adList.performItemClick(null, 0, 0);
		for (int click = 0; click < 2; click++) {
			view.openButton.performClick();
			waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
			assertTrue(shadowOf(activity).getNextStartedActivity().getData().getPath().endsWith("/com.example.game.apk"));
			assertEquals(served, new String(Files.readAllBytes(planted.toPath()), "UTF-8"));
		}
		back(activity);
		view.adList.performItemClick(null, 1, 1);
		view.openButton.performClick();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertTrue(page.getDataString().endsWith("/pages/landing"));
	}

	/**
	 * A cancelled java.util.Timer throws IllegalStateException on schedule, which is how the
	 * cancellation is detected.
	 */
	private static void assertCancelled(Timer timer) {
		assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
			@Override
			public void run() {
			}
		}, 60000));
	}

	private <T extends Activity> T start(Class<T> type) {
		// setup runs the activity through create, start and resume, and the controller is kept for
		// tearDown.
		ActivityController<T> controller = Robolectric.buildActivity(type).setup();
		activities.add(controller);
		return controller.get();
	}

	private AppDriverView startedWall(Activity activity) {
		// The wall is the content view's first child; the test waits for list mode before any rows
		// are read.
		AppDriverView view = (AppDriverView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		waitFor(() -> view.mode == AppDriverView.MODE_LIST);
		return view;
	}

	private static int rows(AdListView list) {
		return list.getAdapter().getCount() - 1; // less the "more" footer
	}

	private static View row(AdListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static void back(Activity activity) {
		// Sends key down and then key up, so handlers acting on either one see a full press.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Texts of the visible views of the tree, the rows of an AdListView left out. */
	private static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		// An invisible view adds nothing, and neither does its subtree.
		if (root.getVisibility() != View.VISIBLE)
			return texts;
		if (root instanceof TextView)
			texts.add(((TextView) root).getText().toString());
		// The children of an AdListView are skipped, since its rows are read through the adapter
		// instead.
		if (root instanceof ViewGroup && !(root instanceof AdListView))
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
		return texts;
	}

	private static View find(View root, Predicate<View> match) {
		// Depth-first, the root before its children, returning the first match in child order or
		// null if none matches.
		if (match.test(root))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), match);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Runs the main looper while the SDK's threads work, until the condition holds (20 s at most). */
	private static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Idles before each sleep so that posted work runs; the idle after the loop drains any
			// callbacks posted while the condition became true.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Wrapped because this helper declares no checked exceptions.
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
