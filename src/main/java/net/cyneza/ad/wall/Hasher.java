/*
 * Turns a string into the lowercase hex SHA-256 of its UTF-8 bytes, which is always 64 characters.
 */
package net.cyneza.ad.wall;

import java.security.MessageDigest;

/**
 * 签名用的摘要
 */
public class Hasher {

	/**
	 * @return 字符串UTF-8字节的SHA-256摘要（小写十六进制）
	 */
	public static String hash(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// Masking with 0xff keeps a negative byte to two hex digits.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
