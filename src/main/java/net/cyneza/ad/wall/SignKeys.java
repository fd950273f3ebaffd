/*
 * Derives one signing key per use as the SHA-256 hex of a fixed label followed by the app key in
 * SessionManager. All callers share one instance.
 */
package net.cyneza.ad.wall;

import net.cyneza.ad.wall.util.SessionManager;

/**
 * 签名密钥，每种签名一个，都由应用自己的密钥（AdWallManager.init的secretKey）得出
 */
public class SignKeys {

	private static SignKeys instance = new SignKeys();

	public static SignKeys getInstance() {
		return instance;
	}

	/**
	 * The key is computed again on every call, so it follows any later SessionManager.init.
	 */
	private String key(String use) throws Exception {
		return Hasher.hash(use + SessionManager.getInstance().getAppKey());
	}

	public String keyBase() throws Exception {
		return key("base");
	}

	public String keyExtra() throws Exception {
		return key("extra");
	}

	public String keyPageInfo() throws Exception {
		return key("page");
	}

	public String keyCount() throws Exception {
		return key("count");
	}

	public String keyTimes() throws Exception {
		return key("times");
	}

	public String keyTimesAlt() throws Exception {
		return key("timesAlt");
	}
}
