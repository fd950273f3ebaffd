package com.valvoro.webgame;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Helpers of the game shell: device ids, the base build and the update from the game's server. The server
 * (meta-data UPDATE_SERVER) serves ver.dat, files.md5 (a line "path md5" for each file of the build) and the
 * build's files.
 */
public class Utils {
	/**
	 * Logged errors cover the build copy, the version check and each download; none of them is
	 * rethrown.
	 */
	public static final String LOG_TAG = "Utils";
	/**
	 * Both folder paths must end with "/" since file paths are appended directly, e.g. "js/a.js"
	 * becomes BUILD_DIR + "js/a.js".
	 */
	static final String BUILD_DIR = "/data/data/com.caltarix.ru/files/build/";
	static final String TEMP_DIR = "/data/data/com.caltarix.ru/files/temp/";
	static SharedPreferences sPreferences;

	public static void initSharedPreferences(Context ctx) {
		sPreferences = ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
		try {
			ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA);
			// The manifest's UPDATE_SERVER must end with "/" because "ver.dat", "files.md5" and
			// each file path are appended to it as they are.
			GameActivity.serverURL = ai.metaData.getString("UPDATE_SERVER");
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(LOG_TAG, "no update server", e);
		}
	}

	public static String getDeviceId(Context ctx) {
		return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getMacAdress(Context ctx) {
		WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm.getConnectionInfo().getMacAddress();
	}

	/** Runs the method of that name declared by the object's class or one of its parents. */
	public static Object invokeParentOrSubclassMethod(Object obj, String name, Class<?>[] types, Object[] args)
			throws Exception {
		for (Class<?> cls = obj.getClass(); cls != null; cls = cls.getSuperclass()) {
			try {
				// Only a method with exactly these parameter types matches; a null types means no
				// parameters.
				Method method = cls.getDeclaredMethod(name, types == null ? new Class<?>[0] : types);
				// Lets private and protected methods of a parent class be run too.
				method.setAccessible(true);
				return method.invoke(obj, args == null ? new Object[0] : args);
			} catch (NoSuchMethodException e) {
				// try the parent
			}
		}
		// Reached when no class up to Object declares it. An exception thrown by the method itself
		// comes out wrapped in InvocationTargetException, not caught above.
		throw new NoSuchMethodException(name);
	}

	/** Copies the assets under assetDir into destDir. */
	public static void copyBaseVersion(Context ctx, String destDir, String assetDir) {
		AssetManager am = ctx.getAssets();
		try {
			String[] names = am.list(assetDir);
			// destDir must end with "/" since each name is appended to it.
			new File(destDir).mkdirs();
			for (String name : names) {
				String asset = assetDir + "/" + name;
				// An asset that lists entries is taken as a folder; one that lists none is opened
				// as a file.
				if (am.list(asset).length > 0) {
					copyBaseVersion(ctx, destDir + name + "/", asset);
				} else {
					InputStream in = am.open(asset);
					copy(in, new FileOutputStream(destDir + name));
				}
			}
		} catch (IOException e) {
			// One failed asset ends the copy of the rest of that folder; the error is only logged.
			Log.e(LOG_TAG, "copy of " + assetDir + " failed", e);
		}
	}

	/** Reads the version (the first comma-separated field of ver.dat) into GameActivity.localVer. */
	public static void getLocalVersion(String verFile) {
		try {
			// e.g. ver.dat "12,1.0.3" gives 12. A missing file or a first field that is not a
			// number gives 0, so any server version counts as newer.
			GameActivity.localVer = Integer.parseInt(readFile(new File(verFile)).split(",")[0].trim());
		} catch (Exception e) {
			GameActivity.localVer = 0;
		}
	}

	/** Asks the server for its version; when it is newer, its file list goes into versionInfo. */
	public static boolean compVersion() {
		try {
			String ver = new String(fetch(new URL(GameActivity.serverURL + "ver.dat")), "UTF-8");
			GameActivity.serverVer = Integer.parseInt(ver.split(",")[0].trim());
			// An equal version counts as up to date and fetches no file list.
			if (GameActivity.serverVer <= GameActivity.localVer) {
				return false;
			}
			// Emptied first so a former check's list is not added to.
			GameActivity.versionInfo.setLength(0);
			GameActivity.versionInfo.append(new String(fetch(new URL(GameActivity.serverURL + "files.md5")), "UTF-8"));
			return true;
		} catch (Exception e) {
			Log.e(LOG_TAG, "version check failed", e);
			return false;
		}
	}

	/**
	 * The server's files whose digest differs from the build's, each with its place in the temp folder, which
	 * is emptied first so that a failed update's downloads are not installed by the next one.
	 */
	public static Map<URL, File> getMD5FileList() {
		delete(new File(TEMP_DIR));
		Map<URL, File> files = new LinkedHashMap<URL, File>();
		for (String line : GameActivity.versionInfo.toString().split("\n")) {
			// Fields split on runs of spaces, so a line is "path digest"; blank or one-field lines
			// are skipped.
			String[] entry = line.trim().split(" +");
			if (entry.length < 2) {
				continue;
			}
			File local = new File(BUILD_DIR + entry[0]);
			try {
				// A missing local file or a different digest means a download; the digest compare
				// ignores case.
				if (!local.exists() || !entry[1].equalsIgnoreCase(md5(readBytes(new FileInputStream(local))))) {
					// LinkedHashMap keeps the files in files.md5's order.
					files.put(new URL(GameActivity.serverURL + entry[0]), new File(TEMP_DIR + entry[0]));
				}
			} catch (IOException e) {
				// An unreadable local file or a path that makes a bad URL drops only that entry.
				Log.e(LOG_TAG, "bad entry " + line, e);
			}
		}
		return files;
	}

	public static boolean downloadFile(URL url, File file, boolean append) {
		try {
			byte[] data = fetch(url);
			// Paths from files.md5 can hold folders, which may not exist yet in temp.
			file.getParentFile().mkdirs();
			writeFile(file, data, append);
			return true;
		} catch (IOException e) {
			Log.e(LOG_TAG, "download of " + url + " failed", e);
			// A failed download leaves no file behind; with append, what was written earlier goes
			// too.
			file.delete();
			return false;
		}
	}

	/** Moves the downloaded files from the temp folder into the build. */
	public static void cutTempToBuild() {
		// Folders merge into the build; each downloaded file replaces the build's file of the same
		// name.
		move(new File(TEMP_DIR), new File(BUILD_DIR));
	}

	private static void move(File from, File to) {
		File[] files = from.listFiles();
		if (files != null) {
			to.mkdirs();
			for (File f : files) {
				File dest = new File(to, f.getName());
				if (f.isDirectory()) {
					move(f, dest);
				} else {
					// The old file is removed first so the rename becomes a replacement.
					dest.delete();
					f.renameTo(dest);
				}
			}
		}
		// Deleting a folder only works once it is empty, so anything left unmoved keeps its temp
		// folder.
		from.delete();
	}

	private static void delete(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				delete(f);
			}
		}
		file.delete();
	}

	/** Writes the version into the first field of ver.dat, keeping the others. */
	public static void updateVersionFile(String verFile, int version) {
		File file = new File(verFile);
		try {
			// A limit of 2 keeps later commas in the rest, e.g. "12,1.0.3,x" with version 13
			// becomes "13,1.0.3,x"; a missing file or one without a comma becomes just "13".
			String[] fields = file.exists() ? readFile(file).split(",", 2) : new String[] { "" };
			String content = version + (fields.length > 1 ? "," + fields[1] : "");
			writeFile(file, content.getBytes("UTF-8"), false);
		} catch (IOException e) {
			Log.e(LOG_TAG, "ver.dat not written", e);
		}
	}

	/** Remembers the version whose files were all downloaded. */
	public static void saveStage() {
		// commit writes synchronously, so the stage is stored when this returns.
		sPreferences.edit().putInt("stage", GameActivity.serverVer).commit();
	}

	/** The page's version info (verInfo) now shows the new version. */
	public static void updateJsInfomation() {
		// Only the in-memory version changes; ver.dat is written by updateVersionFile.
		GameActivity.localVer = GameActivity.serverVer;
	}

	public static String md5(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				// Formatter prints a negative byte as its unsigned value, so each byte is two
				// digits: 32 lowercase digits in all.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			// Every Java platform must offer MD5, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}

	private static byte[] fetch(URL url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			// Any status but 200 is an error, redirects and 204 included.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException(url + ": " + conn.getResponseCode());
			}
			return readBytes(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	private static void writeFile(File file, byte[] data, boolean append) throws IOException {
		OutputStream out = new FileOutputStream(file, append);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	private static String readFile(File file) throws IOException {
		return new String(readBytes(new FileInputStream(file)), "UTF-8");
	}

	private static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		return out.toByteArray();
	}

	/**
	 * Closes both streams even when copying fails; callers must not use them afterwards.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
