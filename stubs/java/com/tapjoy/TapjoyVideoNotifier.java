/*
 * Stand-in for the Tapjoy SDK's video ad callback (an ad service, not rebuilt).
 */
package com.tapjoy;

public interface TapjoyVideoNotifier {
	void videoReady();

	void videoError(int statusCode);

	void videoComplete();
}
