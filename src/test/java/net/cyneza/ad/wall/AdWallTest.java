/*
 * Tests the ad wall SDK against an AdWallServer on port 18090 that is started again for each test.
 * init fetches the wall settings, points are awarded, spent and read in both blocking and notifier
 * forms, and calls made before init are refused with an alert. AdWallActivity shows wall and plain
 * pages and turns page callbacks into installs, launches and finishing. Notifier records every
 * callback as a short string in events, so tests compare the order of callbacks as a list. waitFor
 * idles the main looper between sleeps because replies arrive from background threads.
 */
package net.cyneza.ad.wall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import net.cyneza.ad.wall.stub.AdWallServer;
import net.cyneza.ad.wall.util.IntentParser;
import net.cyneza.ad.wall.util.SessionManager;
import net.cyneza.ad.wall.util.SettingsStore;
import net.cyneza.ad.wall.util.UrlLoader;

@RunWith(RobolectricTestRunner.class)
public class AdWallTest {

	/** The README's example: an app that starts the ad wall SDK when it opens. */
	public static class ExampleApp extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Runs from onCreate, so building this activity with setup is enough to start the SDK.
			AdWallManager.init(this, "demo-app", "demo-secret", false);
		}
	}

	/**
	 * Created in setUp and stopped in tearDown; its app record decides which secret is accepted,
	 * whether the wall is on and the credit title.
	 */
	private AdWallServer server;
	private Application app;
	/**
	 * Filled by Notifier's callbacks in the order they fire.
	 */
	private final List<String> events = new ArrayList<>();
	private final Notifier notifier = new Notifier();

	/**
	 * Implements all four notifier interfaces, so one instance serves every call; each callback
	 * appends a string such as "award 45" or "get failed".
	 */
	class Notifier implements IAdWallGetPointsNotifier, IAdWallAwardPointsNotifier, IAdWallSpendPointsNotifier, IAdWallShowAppsNotifier {
		public void onGetPoints(int points) { events.add("get " + points); }
		public void onFailGetPoints() { events.add("get failed"); }
		public void onAwardPoints(int points) { events.add("award " + points); }
		public void onFailAwardPoints() { events.add("award failed"); }
		public void onSpendPoints(int points) { events.add("spend " + points); }
		public void onFailSpendPoints() { events.add("spend failed"); }
		public void onShowApps() { events.add("show"); }
		public void onDismissApps() { events.add("dismiss"); }
	}

	@Before
	public void setUp() throws Exception {
		AdWallManager.initialized = false; // statics outlive a test in Robolectric's sandbox
		app = RuntimeEnvironment.getApplication();
		server = new AdWallServer(18090);
		// Registers the app with its secret, the wall switched on and "Coins" as the credit title,
		// which tests read back.
		server.setApp("demo-app", "demo-secret", true, "Coins");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Polls up to 500 times with 10 ms sleeps, about 5 s, and idles the main looper each time so
	 * posted callbacks run; the final assert fails the test if the condition never held.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void initFetchesWallSettingsAndAgainOnSecondInit() throws Exception {
		Activity activity = Robolectric.buildActivity(ExampleApp.class).setup().get();
		// The settings arrive asynchronously, so the test waits for the title; the app id is then
		// stored locally.
		waitFor(() -> "Coins".equals(AdWall.requestCreditTitle()));
		assertTrue(AdWall.requestAdWallToggle());
		assertEquals("demo-app", SettingsStore.getAppId(app));

		server.setApp("demo-app", "demo-secret", false, "Gems");
		// A second init with the same id fetches the settings again, seen as the new title "Gems"
		// and the toggle off.
		AdWallManager.init(activity, "demo-app", "demo-secret", false);
		waitFor(() -> "Gems".equals(AdWall.requestCreditTitle()));
		assertFalse(AdWall.requestAdWallToggle());
	}

	@Test
	public void callsBeforeInitShowTheAlertAndAreRefused() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SessionManager.getInstance().init(activity, null, null, false); // as AdWallActivity does when opened first
		// Each call returns its refusal value, false, -1 or an empty title, with no change to the
		// balance and no notifier callback.
		assertFalse(AdWall.awardPointsBlock(5));
		assertFalse(AdWall.spendPoints(1, notifier));
		assertEquals(-1, AdWall.getPointsBlock());
		assertEquals("", AdWall.requestCreditTitle());
		assertFalse(AdWall.showAppOffers(notifier));
		assertEquals(0, SettingsStore.getBalance(app));
		assertTrue(events.isEmpty());
		// The alert is showing and its message names AdWallManager.init().
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertTrue(shadowOf(alert).getMessage().toString().contains("AdWallManager.init()"));
	}

	@Test
	public void pointsAreAwardedSpentAndReadFromTheServer() throws Exception {
		AdWallManager.init(app, "demo-app", "demo-secret", false);
		assertTrue(AdWall.awardPointsBlock(50));
		assertEquals(50, AdWall.getPointsBlock());
		// A negative award is accepted and lowers the balance: 50 - 5 is reported as "award 45".
		assertTrue(AdWall.awardPoints(-5, notifier));
		waitFor(() -> events.contains("award 45"));

		// Spending 46 out of 45 fails in both forms; the notifier form reports "spend failed"
		// before any wait, the blocking form adds no event, and the stored balance stays 45.
		assertFalse(AdWall.spendPoints(46, notifier));
		assertFalse(AdWall.spendPointsBlock(46));
		assertEquals(List.of("award 45", "spend failed"), events);
		assertEquals(45, SettingsStore.getBalance(app));

		// 45 - 5 - 40 leaves 0, which both the spend and the get notifier then report.
		assertTrue(AdWall.spendPointsBlock(5));
		assertTrue(AdWall.spendPoints(40, notifier));
		waitFor(() -> events.contains("spend 0"));
		assertTrue(AdWall.getPoints(notifier));
		waitFor(() -> events.contains("get 0"));
	}

	@Test
	public void aWrongSecretIsRefusedByTheServer() throws Exception {
		// With a wrong secret the blocking award fails, getPointsBlock returns -1 and the notifier
		// reports "get failed".
		AdWallManager.init(app, "demo-app", "not-the-secret", false);
		assertFalse(AdWall.awardPointsBlock(10));
		assertEquals(-1, AdWall.getPointsBlock());
		AdWall.getPoints(notifier);
		waitFor(() -> events.contains("get failed"));
	}

	/**
	 * Opens the wall through showAppOffers and builds AdWallActivity from the intent it started;
	 * action type 2 marks the wall page.
	 */
	private ActivityController<AdWallActivity> openWall() {
		AdWallManager.init(app, "demo-app", "demo-secret", false);
		assertTrue(AdWall.showAppOffers(notifier));
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(AdWallActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, IntentParser.parseAction(intent));
		return Robolectric.buildActivity(AdWallActivity.class, intent).setup();
	}

	/**
	 * Relies on the content view's first child being a group whose first child is the WebView.
	 */
	private static WebView webView(Activity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	/**
	 * Fetches a URL synchronously from the local server so a test can inspect the served HTML.
	 */
	private static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void showAppOffersOpensTheWallPageAndReportsShowAndDismiss() throws Exception {
		ActivityController<AdWallActivity> wall = openWall();
		assertEquals(List.of("show"), events);
		String url = wall.getIntent().getDataString();
		// The activity loads exactly the intent's data URL.
		assertEquals(url, shadowOf(webView(wall.get())).getLastLoadedUrl());
		// The served page calls androidCallBack.goBack(), the interface the activity exposes.
		assertTrue(get(url).contains("androidCallBack.goBack()"));
		// Tearing the activity down adds "dismiss" after "show".
		wall.pause().stop().destroy();
		assertEquals(List.of("show", "dismiss"), events);
	}

	/**
	 * Builds an intent for AdWallActivity with the URL as data and the action type as an extra;
	 * the tests use type 1 for a plain page and type 3 to hand the URL on.
	 */
	private Intent page(int type, String url) {
		return new Intent(app, AdWallActivity.class).setData(Uri.parse(url)).putExtra(IntentParser.EXTRA_ACTION_TYPE, type);
	}

	@Test
	public void plainPageIsShownAndTypeThreeHandsTheUrlOn() {
		AdWallManager.init(app, "demo-app", "demo-secret", false);
		AdWallActivity plain = Robolectric.buildActivity(AdWallActivity.class, page(1, "http://127.0.0.1:18090/help")).setup().get();
		assertEquals("http://127.0.0.1:18090/help", shadowOf(webView(plain)).getLastLoadedUrl());
		// A page on the server's own host gets the androidCallBack interface; the page on another
		// host below does not.
		assertNotNull(shadowOf(webView(plain)).getJavascriptInterface("androidCallBack"));
		WebView inside = webView(plain);
		// Links on the same host load in place (false), while other hosts go to a browser intent
		// (true).
		assertFalse(shadowOf(inside).getWebViewClient().shouldOverrideUrlLoading(inside, "http://127.0.0.1:18090/more"));
		assertTrue(shadowOf(inside).getWebViewClient().shouldOverrideUrlLoading(inside, "http://example.org/y"));
		assertEquals("http://example.org/y", shadowOf(app).getNextStartedActivity().getDataString());
		AdWallActivity other = Robolectric.buildActivity(AdWallActivity.class, page(1, "http://example.org/help")).setup().get();
		assertNull(shadowOf(webView(other)).getJavascriptInterface("androidCallBack"));

		// Only create is run: type 3 starts a view intent and finishes at once, and no notifier
		// events follow because showAppOffers was not used.
		AdWallActivity handOn = Robolectric.buildActivity(AdWallActivity.class, page(3, "http://example.org/x")).create().get();
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.org/x", view.getDataString());
		assertTrue(handOn.isFinishing());
		assertTrue(events.isEmpty());
	}

	@Test
	public void wallPageCallbacksInstallAnOfferAndTheServerRewardsIt() throws Exception {
		// Installs one package with a versionName and one without, plus a launcher activity for
		// com.example.game, so that checkInstalled, getPackageVersion and openApp have targets.
		PackageInfo game = new PackageInfo();
		game.packageName = "com.example.game";
		game.versionName = "2.1";
		shadowOf(app.getPackageManager()).installPackage(game);
		PackageInfo bare = new PackageInfo(); // no versionName
		bare.packageName = "com.example.bare";
		shadowOf(app.getPackageManager()).installPackage(bare);
		ComponentName main = new ComponentName("com.example.game", "com.example.game.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
		// An offer worth 30 points for the package com.example.offer.
		server.addOffer("offer-1", "com.example.offer", 30);
		// The user param comes back as param0 in the server's install log.
		AdWall.setUserParam("user-7");
		AdWallActivity wall = openWall().get();
		JavaScriptCallBack page = (JavaScriptCallBack) shadowOf(webView(wall)).getJavascriptInterface("androidCallBack");
		assertTrue(page.checkInstalled("com.example.game"));
		assertEquals("2.1", page.getPackageVersion("com.example.game"));
		assertFalse(page.checkInstalled("com.example.offer"));
		// A package without a versionName still counts as installed.
		assertTrue(page.checkInstalled("com.example.bare"));
		new UrlLoader(app).load(app, "http://127.0.0.1:18090/?downAppId=x"); // no file name: a failed download

		// Takes the offer id from the page's installApp('...') call.
		Matcher install = Pattern.compile("installApp\\('([^']+)'\\)").matcher(get(wall.getIntent().getDataString()));
		assertTrue(install.find());
		page.installApp(install.group(1));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The download notification's id is the offer id's hashCode.
		assertNotNull(shadowOf(notifications).getNotification("offer-1".hashCode()));
		// The installer is started from a background thread once the download ends, hence the
		// wait.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertTrue(installer.getData().getPath().endsWith("com.example.offer.apk"));

		// The package-added broadcast credits the 30 points to the reserve, logs the install with
		// param0 and removes the notification.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", "com.example.offer", null)));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(30, SettingsStore.getReserve(app));
		assertEquals("user-7", server.installLogs.get(0).get("param0"));
		assertNull(shadowOf(notifications).getNotification("offer-1".hashCode()));
		// getPointsBlock returns the 30 credited by the install.
		assertEquals(30, AdWall.getPointsBlock());
		SettingsStore.setReserve(app, 0);
		AdWall.requestAdWallToggle(); // fetches the settings again, the reserve with them
		assertEquals(30, SettingsStore.getReserve(app));

		// openApp starts the launcher activity registered above, and goBack finishes the wall.
		page.openApp("com.example.game");
		assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
		page.goBack();
		assertTrue(wall.isFinishing());
	}
}
