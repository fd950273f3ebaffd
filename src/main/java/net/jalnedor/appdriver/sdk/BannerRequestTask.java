/*
 * Runs the banner's network work one job at a time. Each public queue or start method stores its
 * input in a pending field and starts a thread; that thread locks this object, sets state to the
 * job and calls run, which dispatches on state. STATE_LOAD fetches and parses the ad list into
 * AppDriverConstants.configStore, reports newly installed campaigns and builds the composed banner
 * bitmaps, then gives the ResultListener STATE_LOAD or STATE_FAILED. The other states post a
 * tracking tag, report an installed package or pass a click to ApkDownloader. onResult queues the
 * install report for a package that is installed and active.
 */
package net.jalnedor.appdriver.sdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.SortedMap;

public class BannerRequestTask implements Runnable, ResultCallback {
    /**
     * Only ever reported to the listener; run never dispatches on this value.
     */
    static final int STATE_FAILED = -1;
    static final int STATE_LOAD = 1;
    static final int STATE_IDLE = 2;
    static final int STATE_TRACK = 3;
    static final int STATE_SAVE_LOG = 4;
    static final int STATE_SEND_EVENT = 5;
    private String pendingClickUrl;
    private String pendingPackageName;
    private String pendingTag;
    private int state;
    private Activity activity;
    private BannerUrlBuilder requestBuilder;
    private ResultListener listener;
    private String pendingLog;
    private ApkDownloader downloader;
    /**
     * Set by every queue call and by startJob and cleared at the end of run; run does nothing
     * while it is false.
     */
    private boolean hasWork = true;

    public BannerRequestTask(Activity uiContext, AdConfig adConfig) {
        this.activity = uiContext;
        this.requestBuilder = new BannerUrlBuilder(uiContext, adConfig);
        this.state = STATE_LOAD;
        this.pendingTag = "";
        // Receives this task as its ResultCallback.
        this.downloader = new ApkDownloader(uiContext, this);
    }

    private void queueLog(String packageName) {
        this.pendingLog = packageName; 
        this.hasWork = true;
        startJob(STATE_SAVE_LOG);
    }

    private boolean loadAdsData() {
        try {
        	// Get ad campaign info
            if (AppDriverConstants.configStore == null) {
                // The list is fetched only while the shared store is null, so later loads reuse
                // the first list.
                AppDriverConstants.configStore = AdListParser.parseAdList(ServerRequests.fetchStream(requestBuilder.buildRequestUrl("b")));
                // Building this URL marks campaigns as reported, so it is built once; it is "" when
                // nothing is new, and then no request is sent.
                String installedUrl = requestBuilder.buildCampaignsUrl("ei");
                if (installedUrl.length() > 0) {
                	ServerRequests.sendRequest(installedUrl);
                }
            }
            
            // Parsing can leave the store null or empty, and both cases count as a failed load.
            if (AppDriverConstants.configStore == null) return false;
            
            if (AppDriverConstants.configStore.getAdCount() < 1) return false;
            
            if (AppDriverConstants.bitmaps == null) {
            	// Sized by the campaigns still active, and only once; with none active the load fails.
            	AppDriverConstants.bitmaps = new Bitmap[AppDriverConstants.configStore.getActiveIndices().length];
            }
            
            // One BitmapLoader is shared through AppDriverConstants, and NoOpCallback ignores its
            // actions.
            if (AppDriverConstants.session == null) {
        		AppDriverConstants.session = new BitmapLoader(activity, new NoOpCallback(this));
            }
            
            // Get banner image
            Bitmap banner = AppDriverConstants.session.getBitmap(AppDriverConstants.configStore.getAdListName(), AppDriverConstants.configStore.getAdListVersion());
            
            // Get ad banner image
            int bannerIndex = 0;
            for (int i = 0; i < AppDriverConstants.configStore.getAdCount(); i++) {
                if (AppDriverConstants.configStore.getAppStatus(i).equals("0")) {
                    Bitmap image = AppDriverConstants.session.getBitmap(AppDriverConstants.configStore.getImageUrl(i), AppDriverConstants.configStore.getModifyTime(i));
                    AppDriverConstants.bitmaps[bannerIndex] = BitmapDisplayTask.compose(image, banner);
                    bannerIndex++;
                }
            }
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    // Sends the pending item tag, prefixed with any tag left unsent before.
    private void sendTrackingTag() {
        if (pendingTag.length() > 0) {
            try {
              // Any saved b_key value other than "0" holds earlier unsent tags; it is put in front
              // of this tag and then emptied.
              if (!SdkUtils.getPreference(activity, "b_key").equals("0")) {
            	  pendingTag = SdkUtils.getPreference(activity, "b_key") + pendingTag;
            	  SdkUtils.putPreference(activity, "b_key", "");
              }
              // When shouldSendTag refuses, the tag is dropped and is not saved to b_key.
              if (shouldSendTag()) {
            	  String urlString = requestBuilder.buildBaseUrl("v");
                  SortedMap params = requestBuilder.buildParams(pendingTag);
                  ServerRequests.postRequest(urlString, params, "UTF-8");
              }
            } catch (Exception ex) {
              // On failure the whole tag plus a trailing "-" is kept for the next send. For
              // example, saved "a-" and a new tag "b" are later sent as "a-b".
              SdkUtils.putPreference(activity, "b_key", pendingTag + "-");
            }
            pendingTag = "";
        }
    }
    
    /**
     * Permits a send only when more than 3000 ms have passed since the last permitted one and the
     * tag differs from it, then records both in the sendTag preferences. For example, the same tag
     * 10 s later is refused, and a new tag 2 s after the last is refused as well.
     */
    private boolean shouldSendTag() {
        long now = System.currentTimeMillis();
        SharedPreferences prefs = activity.getSharedPreferences("sendTag", 0);
        long last = prefs.getLong("time", 0);
        String data = prefs.getString("data", null);
        String value = pendingTag;
        if ((now - last) > 3000 && !value.equals(data)) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putLong("time", now);
            prefsEditor.putString("data", value);
            prefsEditor.commit();
            return true;
        }
        return false;
    }

    // Reports the pending installed package.
    private void flushLog() {
        // Does nothing for an empty name. Send errors are swallowed, and the name is cleared
        // either way.
        if (pendingLog.length() > 0) {
            try {
              ServerRequests.sendRequest(requestBuilder.buildTrackingUrl("a", pendingLog));
            } catch (Exception ex) { }
            pendingLog = "";
        }
    }

    private void sendEvent() {
        // Hands the click URL and package name to ApkDownloader, then clears both.
        downloader.requestDownload(pendingClickUrl, pendingPackageName);
        pendingClickUrl = "";
        pendingPackageName = "";
    }

    public int getState() {
        return state;
    }

    public void setState( int value ) {
        state = value;
    }

    /**
     * Each queue method starts a new thread for its job; the jobs run one at a time, each in the
     * state it was queued with.
     */
    public void queueTag(String itemTag) {
        pendingTag = itemTag;
        hasWork = true;
        startJob(STATE_TRACK);
    }

    public void queueEvent(String clickUrl, String packageName) {
        pendingClickUrl = clickUrl;
        pendingPackageName = packageName;
        hasWork = true;
        startJob(STATE_SEND_EVENT);
    }

    private void startJob(final int job) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The lock makes jobs run one after another. Each thread sets its state inside the
                // lock, so a later job cannot change the state of one already running.
                synchronized (BannerRequestTask.this) {
                    state = job;
                    hasWork = true;
                    BannerRequestTask.this.run();
                }
            }
        }).start();
    }

    public void setHasWork(boolean value) {
        hasWork = value;
    }

    public void setListener(ResultListener resultListener) {
        listener = resultListener;
    }

    @Override
    public void onResult(String packageName) {
        // Reports the package only if it is installed, belongs to an active campaign and has an
        // index in the store.
        ArrayList packages = InstallReceiver.getInstalledPackages(activity);
         
        if (InstallReceiver.isInstalled(packages, packageName)) {
            if (AppDriverConstants.configStore.isActivePackage(packageName)) {
                int itemIndex = AppDriverConstants.configStore.indexOfPackageName(packageName);
                if (itemIndex != -1) {
                    queueLog(packageName);
                }
            }
        }
    }

    public boolean isWorkPending() {
        return hasWork;
    }
   
    public void startLoadAds() {
        hasWork = true;
        startJob(STATE_LOAD);
    }
    
    @Override
    public void run() {
        // Jobs started through startJob always pass this check, because startJob sets hasWork
        // first.
        if (hasWork) {
            switch (state) {
                case STATE_LOAD: {
                	  if (loadAdsData()) {
                         // The listener runs on this worker thread, not the UI thread, and
                         // setListener must be called before startLoadAds.
                         listener.onResult(STATE_LOAD);
                	  } else {
                         listener.onResult(STATE_FAILED);
                	  }
                    break;
                }
                case STATE_TRACK: {
                	  sendTrackingTag();
                    break;
                }
                case STATE_SAVE_LOG: {
                	  flushLog();
                    break;
                }
                case STATE_SEND_EVENT: {
                	  sendEvent();
                    break;
                }
            }
            // Cleared after every state, including unknown ones.
            hasWork = false;
        }
    }
}
