/*
 * Builds request signatures. Each method joins a method-specific key from SignKeys with its
 * arguments in a fixed order and no separators, then hashes the string with Hasher. When
 * TestModeChecker reports test mode, every method returns the fixed TEST_SIGNATURE instead. Any
 * exception during building or hashing yields null. Dates are formatted as UTC ISO-8601 text with
 * milliseconds.
 */
package net.cyneza.ad.wall;

import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 签名工具
 */
public class SignatureUtils {

	private static TimeZone utcZone = TimeZone.getTimeZone ( "GMT+0" );

	/**
	 * The pattern gives year-month-day, a literal T, hours, minutes, seconds, a dot with three
	 * millisecond digits and a literal Z suffix.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.'SSS'Z'");

	static {
		// Sets UTC so the literal Z suffix in the pattern is accurate.
		dateFormat.setTimeZone(utcZone);
	}

	/**
	 * 基础签名
	 */
	public static String signBase(String data1, String data2, String data3) {

		if (new TestModeChecker().isTestMode()) {
			return TEST_SIGNATURE;
		} else {
			try {  
				StringBuffer sb = new StringBuffer();
				// Key, then data1, data2, data3 with no separators, so "ab","c" and "a","bc" give
				// the same string and the same signature.
				sb.append(SignKeys.getInstance().keyBase()).append(data1);
				sb.append(data2).append(data3);
				String signature = Hasher.hash(sb.toString());
				return signature;
			} catch(Exception e) {
				return null;
			}
		}
	}

	private static final String TEST_SIGNATURE = "123456789";

	/**
	 * 附加一个字符串的签名
	 */
	public static String signWithExtra(String data1, String data2, String data3, String data4) {

		if (new TestModeChecker().isTestMode()) {
			return TEST_SIGNATURE;
		} else {
			try {  
				StringBuffer sb = new StringBuffer();
				sb.append(SignKeys.getInstance().keyExtra()).append(data1);
				sb.append(data2).append(data3).append(data4);
				String signature = Hasher.hash(sb.toString());
				return signature;  
			} catch(Exception e) {
				return null;
			}
		}
	}

	/**
	 * 附加两个整数和系统版本号的签名
	 */
	public static String signWithPageInfo(String data1, String data2, String data3, int width, int height) {

		if (new TestModeChecker().isTestMode()) {
			return TEST_SIGNATURE;
		} else {
			try {  
				StringBuffer sb = new StringBuffer();
				sb.append(SignKeys.getInstance().keyPageInfo()).append(data1);
				// The ints are appended as decimal text followed by the SDK level: width 720 and
				// height 1280 add "7201280" before it.
				sb.append(data2).append(data3).append(width).append(height).append(Build.VERSION.SDK_INT);
				String signature = Hasher.hash(sb.toString());
				return signature;  
			} catch(Exception e) {
				return null;
			}
		}
	}

	/**
	 * 附加一个整数的签名
	 */
	public static String signWithCount(String data1, String data2, String data3, int data4) {

		if (new TestModeChecker().isTestMode()) {
			return TEST_SIGNATURE;
		} else {
			try {  
				StringBuffer sb = new StringBuffer();
				sb.append(SignKeys.getInstance().keyCount()).append(data1);
				sb.append(data2).append(data3).append(data4);
				String signature = Hasher.hash(sb.toString());
				return signature;
			} catch(Exception e) {
				return null;
			}
		}
	}

	/**
	 * 带时间戳和设备型号的签名
	 */
	public static String signWithTimes(String data1, String data2, String data3, Date date1, Date date2, String data4, String data5) {

		if (new TestModeChecker().isTestMode()) {
			return TEST_SIGNATURE;
		} else {
			try {  
				String model = Build.MODEL;
				// A null or empty model is replaced by "unknown" so the signed string always
				// contains a model value.
				if (model == null || model.length() == 0) {
					model = "unknown";
				}
				StringBuffer sb = new StringBuffer();
				sb.append(SignKeys.getInstance().keyTimes()).append(data1);
				// Order is key, data1, data2, data3, date1, data4, date2, model, data5; the server
				// must rebuild the string in the same order.
				sb.append(data2).append(data3).append(dateFormat.format(date1)).append(data4);
				sb.append(dateFormat.format(date2)).append(model).append(data5);
				String signature = Hasher.hash(sb.toString());
				return signature;  
			} catch(Exception e) {
				return null;
			}
		}	
	}

	/**
	 * 带时间戳和设备型号的签名，使用另一个密钥
	 */
	public static String signWithTimesAlt(String data1, String data2, String data3, Date date1, Date date2, String data4, String data5) {

		if (new TestModeChecker().isTestMode()) {
			return TEST_SIGNATURE;
		} else {
			try {  
				String model = Build.MODEL;
				if (model == null || model.length() == 0) {
					model = "unknown";
				}
				StringBuffer sb = new StringBuffer();
				// Identical to signWithTimes except that the key comes from keyTimesAlt.
				sb.append(SignKeys.getInstance().keyTimesAlt()).append(data1);
				sb.append(data2).append(data3).append(dateFormat.format(date1)).append(data4);
				sb.append(dateFormat.format(date2)).append(model).append(data5);
				String signature = Hasher.hash(sb.toString());
				return signature;  
			} catch(Exception e) {          	
				return null;
			}
		}
	}
}
