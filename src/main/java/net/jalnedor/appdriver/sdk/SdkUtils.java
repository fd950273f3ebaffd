/*
 * Gathers static helpers the SDK shares: character substitution, density scaling, padding,
 * preferences stored one file per key, hashing and digest signing of parameter maps, tag
 * extraction from response text, JST date handling, network and file checks, and downloading with
 * redirects followed. The sandbox and development flags are static and shared, so getServerUrl and
 * getEnvironment answer by their values at the time of each call. Several methods catch failures
 * and return a default such as an empty string, zero, false or null instead of throwing.
 */
package net.jalnedor.appdriver.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.webkit.URLUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.UUID;

public class SdkUtils {

	/**
	 * Both flags start true. developmentMode is private and never assigned again, so
	 * getEnvironment always answers development.
	 */
	private static Boolean sandboxMode = true;
	private static Boolean developmentMode = true;
	/**
	 * Public and shared, so randomInRange draws from one generator across all callers.
	 */
	public static Random random = new Random();

	public SdkUtils() {
	}

	/**
	 * Looks up the character at index in the 62-character source alphabet and returns the target
	 * character at the same position. A character that is not in the source maps to the target's
	 * first character. An index past the end of source throws StringIndexOutOfBoundsException. The
	 * two literals equal the constants in CipherTables.
	 */
	static char mapChar(String source, int index) {
		char returnChar = 'a';
		for (int i = 0; i < 62; i++) {
			if (source.charAt(index) == "SaTN7Kd2YEjyZ1ukgteJWvsBHcqbDIGzUwFrxVQhM0CLfi6AnO3XP9m8l4pR5o".charAt(i)) {
				returnChar = "OnRalFXPdlefQgo32s5bU6KMJxiASyCcGhNuY8Hv1kWrj0pEwtZ9DB7mTqVIz4"
						.charAt(i);
				return returnChar;
			}
		}
		// Reached only when no source character matched.
		returnChar = "OnRalFXPdlefQgo32s5bU6KMJxiASyCcGhNuY8Hv1kWrj0pEwtZ9DB7mTqVIz4".charAt(0);
		return returnChar;
	}

	/**
	 * Treats 1.5 as the reference scale. Sizes pass through unchanged there, become two thirds at
	 * 1.0 or any unlisted scale, and are halved at 0.75. For example, 50 at scale 1.0 gives
	 * (int)(50 * 0.666) = 33.
	 */
	public static int scaleForDensity(int size) {
		if (AppDriverConstants.scale == 1.5) {
			return size;
		} else if (AppDriverConstants.scale == 1.0) {
			return (int) (size * 0.666);
		} else if (AppDriverConstants.scale == 0.75) {
			return (int) (size * 0.5);
		} else
			return (int) (size * 0.666);
	}

	public static Bitmap toBitmap(Drawable drawable) {
		// Throws ClassCastException for any drawable that is not a BitmapDrawable.
		return ((BitmapDrawable) drawable).getBitmap();
	}

	/**
	 * Left-pads with two spaces for each missing digit, so padNumber(7, 3) adds four spaces before
	 * 7. A number longer than length comes back unpadded.
	 */
	public static String padNumber(int number, int length) {
		String numberString = String.valueOf(number);
		if (numberString.length() <= length) {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < length - numberString.length(); i++) {
				builder.append("  ");
			}
			return builder.append(numberString).toString();
		}
		return numberString;
	}

	/**
	 * Each key has its own preferences file, named after the key and holding just that entry. A
	 * missing value and a stored empty string both read as "0".
	 */
	public static String getPreference(Context context, String key) {
		SharedPreferences preferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		String value;
		if (preferences.getString(key, "").equals("")) {
			value = "0";
		} else {
			value = preferences.getString(key, "");
		}
		return value;
	}

	/**
	 * Integer meta-data values are turned into text. Any other type goes through getString, which
	 * gives null for a value that is not a string. A missing metaData bundle throws
	 * NullPointerException.
	 */
	static String getMetaDataValue(ApplicationInfo applicationInfo, String key) {
		Object value = applicationInfo.metaData.get(key);
		return value instanceof Integer ? String.valueOf(value) : applicationInfo.metaData
				.getString(key);
	}

	static String getDeviceIdOrEmpty(TelephonyManager telephonyManager) {
		// A null device ID becomes an empty string.
		return nullToEmpty(telephonyManager.getDeviceId());
	}

	/**
	 * Lines are joined with their line breaks dropped, so a multi-line body comes back as one
	 * string. On IOException it returns an empty string and discards any lines already read. The
	 * stream is not closed here.
	 */
	public static String readStream(java.io.InputStream stream) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
		StringBuffer buffer = new StringBuffer();
		String result = "";
		try {
			String line = "";
			while ((line = reader.readLine()) != null) {
				buffer.append(line);
			}
			result = buffer.toString();
		} catch (IOException e) {
			return result;
		}
		return result;
	}

	/**
	 * Returns the SHA-256 of body's bytes in the platform default charset as 64 lowercase hex
	 * digits. A single-digit byte gets a leading zero, so every byte gives two digits.
	 */
	static String sha256Hex(String body) {
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("SHA-256");
		} catch (NoSuchAlgorithmException e) {
		}
		StringBuilder builder = new StringBuilder();
		digest.update(body.getBytes());
		byte[] hash = digest.digest();
		for (int i = 0; i < hash.length; i++) {
			// Masking with 0xff turns a negative byte into 0 to 255 before formatting, so -1
			// becomes ff rather than ffffffff.
			String hex = Integer.toHexString(hash[i] & 0xff);
			if (hex.length() == 1)
				builder.append("0");
			builder.append(hex);
		}
		return builder.toString();
	}

	/**
	 * Returns the text between the first startWord and the following stopWord,
	 * or "-404404404" when either is missing.
	 */
	public static String extractBetween(String xmlString, String startWord, String stopWord) {
		// Only the first startWord counts. valueStart goes unused when startWord is missing,
		// because the check below returns first. For example, text <a>12</a> with tags <a> and
		// </a> gives 12.
		int valueStart = xmlString.indexOf(startWord) + startWord.length();
		if (xmlString.indexOf(startWord) == -1) {
			return "-404404404";
		}
		String leftString = xmlString.substring(valueStart);
		if (leftString.indexOf(stopWord) == -1)
			return "-404404404";
		else
			return leftString.substring(0, leftString.indexOf(stopWord));
	}

	static String formatDate(Date date) {
		// Output has the pattern yyyy-MM-dd'T'HH:mm:ss in JST, with no zone suffix.
		return getDateFormat().format(date);
	}

	/**
	 * Builds key=encodedValue& pairs in the map's sorted key order, then appends digest= and the
	 * SHA-256 of the raw values, each followed by a comma, plus the secret key. Keys are not part
	 * of the digest. For example, {a=1, b=x y} with secret k gives a=1&b=x+y&digest= followed by
	 * sha256Hex of "1,x y,k".
	 */
	static String buildSignedQuery(SortedMap<String, String> params, String secretKey) {
		StringBuilder query = new StringBuilder();
		StringBuilder digestInput = new StringBuilder();
		for (String key : params.keySet()) {
			query.append(key);
			query.append("=");
			try {
				// A null value makes URLEncoder.encode throw NullPointerException.
				query.append(URLEncoder.encode(params.get(key), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
			}
			query.append("&");
			digestInput.append(params.get(key));
			digestInput.append(",");
		}
		digestInput.append(secretKey);
		query.append("digest=").append(sha256Hex(digestInput.toString()));
		return query.toString();
	}

	/**
	 * Each 301 or 302 response leads to a recursive call on a new connection to the Location
	 * header's URL. A relative Location throws MalformedURLException, and a connection that is not
	 * HTTP throws ClassCastException.
	 */
	public static URLConnection followRedirects(URLConnection connection) throws IOException {
		HttpURLConnection httpConn = (HttpURLConnection) connection;
		if (httpConn.getResponseCode() == 302 || httpConn.getResponseCode() == 301)
			return followRedirects(new URL(httpConn.getHeaderField("location")).openConnection());
		return connection;
	}

	/**
	 * Computes the same digest as buildSignedQuery, but stores it under the key digest in the
	 * caller's map and returns that same map. With an unsorted map, the value order, and so the
	 * digest, follows the map's iteration order.
	 */
	static Map<String, String> addDigestToMap(Map<String, String> paramValues, String secretKey) {
		StringBuilder query = new StringBuilder();
		StringBuilder digestInput = new StringBuilder();
		for (String key : paramValues.keySet()) {
			query.append(key);
			query.append("=");
			try {
				query.append(URLEncoder.encode(paramValues.get(key), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
			}
			query.append("&");
			digestInput.append(paramValues.get(key));
			digestInput.append(",");
		}
		digestInput.append(secretKey);
		// Putting the digest in after the loop keeps it out of its own input. Calling this again
		// on the same map would fold the old digest value into the new one.
		paramValues.put("digest", sha256Hex(digestInput.toString()));
		return paramValues;
	}

	public static void putPreference(Context context, String key, String value) {
		// Writes to a preferences file named after the key, matching getPreference. commit is
		// synchronous and returns after the write.
		SharedPreferences preferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	static void setSandboxMode(Boolean b) {
		sandboxMode = b;
	}

	static boolean hasBusybox() {
		try {
			// Returns true when busybox can be started and false when starting it throws
			// IOException. The started process is neither waited for nor read.
			Runtime.getRuntime().exec("busybox");
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	static boolean isNetworkConnected(Context c) {
		boolean isConnected = false;
		ConnectivityManager connectivity = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when no network is active, and that counts as disconnected.
		if (connectivity.getActiveNetworkInfo() != null)
			isConnected = connectivity.getActiveNetworkInfo().isConnected();
		else
			isConnected = false;
		return isConnected;
	}

	/**
	 * Method that returns a random integer in the supplied range
	 * 
	 * @param min
	 * @param max
	 * @return
	 */
	public static int randomInRange(int min, int max) {
		// Both bounds are inclusive, so randomInRange(3, 5) calls nextInt(3) and gives 3, 4 or 5.
		// If min is greater than max, the bound is zero or negative and nextInt throws
		// IllegalArgumentException.
		if (min == max) {
			return min;
		} else {
			return min + random.nextInt(1 + max - min);
		}
	}

	static String getServerUrl() {
		String urlString = "url";
		if (sandboxMode.booleanValue()) {
			urlString = SdkStrings.sandboxBaseUrl();
		} else {
			urlString = SdkStrings.baseUrl();
		}
		return urlString;
	}

	/**
	 * Uses the same hex layout as sha256Hex, but with MD5, giving 32 digits. Adding 256 to a
	 * negative byte does the job of the 0xff mask there. Returns an empty string if MD5 is
	 * unavailable.
	 */
	static String md5Hex(String body) {
		StringBuffer hexString = new StringBuffer("");
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(body.getBytes());
			byte[] hashed = md.digest();
			for (int i = 0; i < hashed.length; i++) {
				int unsignedByte = hashed[i];
				if (unsignedByte < 0)
					unsignedByte += 256;
				if (unsignedByte < 16)
					hexString.append("0");
				hexString.append(Integer.toHexString(unsignedByte));
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Uses the same rule as padNumber: two spaces for each missing character, and longer text is
	 * returned unchanged.
	 */
	public static String padString(String paddedText, int length) {
		if (paddedText.length() <= length) {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < length - paddedText.length(); i++) {
				builder.append("  ");
			}
			return builder.append(paddedText).toString();
		}
		return paddedText;
	}

	/**
	 * Same as addDigestToMap, but a SortedMap guarantees the values enter the digest in key order.
	 */
	static SortedMap<String, String> addDigestSorted(SortedMap<String, String> paramValues, String secretKey) {
		StringBuilder query = new StringBuilder();
		StringBuilder digestInput = new StringBuilder();
		for (String key : paramValues.keySet()) {
			query.append(key);
			query.append("=");
			try {
				query.append(URLEncoder.encode(paramValues.get(key), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
			}
			query.append("&");
			digestInput.append(paramValues.get(key));
			digestInput.append(",");
		}
		digestInput.append(secretKey);
		paramValues.put("digest", sha256Hex(digestInput.toString()));
		return paramValues;
	}

	static String currentTimestamp() {
		return getDateFormat().format(new Date());
	}

	/**
	 * Applies mapChar to every character, so the output is the same length as s.
	 */
	static String substituteString(String s) {
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			result.append(mapChar(s, i));
		}
		return result.toString();
	}

	static String randomUuid() {
		return UUID.randomUUID().toString();
	}

	static Date parseDate(String dateString) {
		Date date = null;
		try {
			// Text that does not match yyyy-MM-dd'T'HH:mm:ss leaves date null.
			date = getDateFormat().parse(dateString);
		} catch (ParseException e) {
		}
		return date;
	}

	static String getEnvironment() {
		// Development takes precedence over sandbox, and sandbox over production.
		return developmentMode.booleanValue() ? "development" : sandboxMode.booleanValue() ? "sandbox" : "production";
	}

	static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}

	public static InputStream stringToStream(String s) {
		// The bytes use the platform default charset.
		return new ByteArrayInputStream(s.getBytes());
	}

	private static DateFormat getDateFormat() {
		// A new formatter on each call means no SimpleDateFormat is shared between callers, which
		// matters because it is not thread-safe.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		df.setTimeZone(TimeZone.getTimeZone("JST"));
		return df;
	}

	public static boolean deleteFile(String path) {
		boolean result;
		File f = new File(path);
		// Returns true whenever a regular file was found, whatever delete returns. Directories and
		// missing paths give false.
		if (f.isFile() && f.exists()) {
			f.delete();
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	public static boolean fileExists(String path) {
		boolean result = false;
		try {
			File f = new File(path);
			result = f.exists();
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	public static long fileLength(String path) {
		// A missing path gives 0, the same as an empty file.
		return fileExists(path) ? new File(path).length() : 0;
	}

	/**
	 * Returns an empty DownloadInfo for an address that is not a network URL, and null on any
	 * exception.
	 */
	public static DownloadInfo downloadFile(String address) {

		DownloadInfo result = new DownloadInfo();
		try {
			if (URLUtil.isNetworkUrl(address)) {
				URL url = new URL(address);
				URLConnection connection = url.openConnection();
				connection.connect();
				URLConnection redirected = SdkUtils.followRedirects(connection);
				// The file name comes from the URL after redirects, while setUrl keeps the address
				// that was passed in.
				String urlPath = redirected.getURL().getPath();
				urlPath = urlPath.substring(urlPath.lastIndexOf("/") + 1);
				// The name after the last slash of the path, with its extension lowercased, for
				// example Foo.APK gives Foo.apk; a name with no dot is lowercased whole.
				String fileName = urlPath.substring(0, urlPath.lastIndexOf(".") + 1)
						+ urlPath.substring(urlPath.lastIndexOf(".") + 1,
								urlPath.length()).toLowerCase();
				result.setFileName(fileName);
				// The content length is stored as the version code. It is -1 when the server sends
				// no length.
				result.setVersionCode(redirected.getContentLength());
				result.setConnection(redirected);
				result.setUrl(address);
			}
		} catch (Exception e) {
			result = null;
		}
		return result;
	}
}
