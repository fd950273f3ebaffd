/*
 * Stand-in for the Tapjoy SDK's log switch (an ad service, not rebuilt).
 */
package com.tapjoy;

public class TapjoyLog {
	static boolean enabled;

	public static void enableLogging(boolean enable) {
		// Only the flag is kept; nothing is logged.
		enabled = enable;
	}
}
