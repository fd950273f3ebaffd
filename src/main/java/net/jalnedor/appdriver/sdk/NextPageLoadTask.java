/*
 * Loads the next page of the shared app list in the background for the tab AppDriverView shows,
 * using path "ls" for ranking and "l" for offers. doInBackground fetches, parses and loads the
 * page, advances the page number on success, replaces that tab's adapter and sends handler
 * messages. onPostExecute then notifies the offers adapter and refreshes the list on the UI
 * thread.
 */
package net.jalnedor.appdriver.sdk;

import android.os.AsyncTask;

class NextPageLoadTask extends AsyncTask<Void, Void, Void> {
	final AppDriverView adView;

	NextPageLoadTask(AppDriverView appDriverView) {
        adView = appDriverView;
	}

	protected void onLoadDone(Void result) {
		adView.offerAdapter.notifyDataSetChanged();
		adView.adList.refresh();
	}
	 
    protected Void loadAds(Void... args) {
        try {
        	if(adView.currentTab == AppDriverView.TAB_RANKING) {
				// Requests the next page; the page number only moves on after a successful load, so a
				// failed page is asked for again next time.
				if(AppDriverConstants.appList.load(ResponseParser.parseAppInfo(ServerRequests.fetchStream(adView.apiClient.buildPageUrl("ls", AppDriverConstants.appList.getPage() + 1))))) {
					AppDriverConstants.appList.setPage(AppDriverConstants.appList.getPage() + 1);
				} else {
		            // A rejected page sends CMD_REFRESH, but the adapter is still rebuilt and
		            // MSG_LIST_REFRESH is still sent afterwards.
		            adView.handler.sendEmptyMessage(AppDriverView.CMD_REFRESH);
				}
				
				adView.rankAdapter = new AdListAdapter(adView.context);
        	} else {
				if(AppDriverConstants.appList.load(ResponseParser.parseAppInfo(ServerRequests.fetchStream(adView.apiClient.buildPageUrl("l", AppDriverConstants.appList.getPage() + 1))))) {
					AppDriverConstants.appList.setPage(AppDriverConstants.appList.getPage() + 1);
				} else {
		            adView.handler.sendEmptyMessage(AppDriverView.CMD_REFRESH);
				}
				
				adView.offerAdapter = new AdListAdapter(adView.context);
        	}
            
            adView.handler.sendEmptyMessage(AppDriverView.MSG_LIST_REFRESH);
        } catch (Exception e) {
            e.printStackTrace();
            adView.handler.sendEmptyMessage(AppDriverView.CMD_REFRESH);
        }
         
        return null;
    }

    @Override
    protected Void doInBackground(Void... args) {
        return loadAds(args);
    }

    @Override
    protected void onPostExecute(Void result) {
        onLoadDone(result);
    }
}
