/*
 * Listens for newly installed packages and reports each package name to a ResultCallback. It also
 * has static helpers that list the installed packages and test whether a name is among them. The
 * receiver registers itself against the application context, so it outlives the activity that
 * called register.
 */
package net.jalnedor.appdriver.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import java.util.ArrayList;

/**
 * Hears PACKAGE_ADDED once registered and hands the added package name to its listener.
 */
public class InstallReceiver extends BroadcastReceiver {
	private ResultCallback listener;
	private Context registeredContext;

	/**
	 * Registers with the application for PACKAGE_ADDED once; later calls only change the listener.
	 */
	public void register(Context context, ResultCallback listener) {
		this.listener = listener;
		// Comparing against the application context means repeated calls from different activities
		// register the receiver only once.
		if (registeredContext != context.getApplicationContext()) {
			IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
			filter.addDataScheme("package");
			registeredContext = context.getApplicationContext();
			registeredContext.registerReceiver(this, filter);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (listener != null && intent.getData() != null) {
			// In a package: URI the scheme-specific part is the bare name; for example,
			// package:com.example.app gives com.example.app.
			listener.onResult(intent.getData().getSchemeSpecificPart());
		}
	}

	public static ArrayList<String> getInstalledPackages(Context context) {
		ArrayList<String> packageNames = new ArrayList<String>();
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			packageNames.add(info.packageName);
		}
		return packageNames;
	}

	/**
	 * Linear search of a list such as the one getInstalledPackages returns.
	 */
	public static boolean isInstalled(ArrayList packageNames, String packageName) {
		return packageNames.contains(packageName);
	}
}
