/*
 * Stand-in for the Tapjoy SDK's connection (an ad service, not rebuilt): no ads are fetched; the offer wall
 * is an empty page that counts how often it was asked for.
 */
package com.tapjoy;

import android.content.Context;

public class TapjoyConnect {
	private static TapjoyConnect instance;
	private TapjoyVideoNotifier videoNotifier;
	private int offersShown;

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		// Both keys are ignored; nothing reaches Tapjoy.
		instance = new TapjoyConnect();
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void initVideoAd(TapjoyVideoNotifier notifier) {
		videoNotifier = notifier;
	}

	public void showOffers() {
		offersShown++;
	}

	public int getOffersShown() {
		return offersShown;
	}
}
