package net.jalnedor.appdriver.sdk;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 이미지 자원 캐시
 *
 */
public class BitmapCache {

	/*
	 * Bitmap 캐시용 해쉬맵
	 */
	private HashMap	cache	= new HashMap();

	/**
	 * 캐시된 비트맵을 리턴한다.
	 * 
	 * @param url
	 *            캐시 키
	 * @return Bitmap
	 */
	public Bitmap getBitmap(String url) {
		// Returns null both when the URL was never put and, two lines on, when the soft reference
		// has been cleared.
		if (!cache.containsKey(url))
			return null;
		// Values are soft references, so the system may reclaim a bitmap under memory pressure
		// while its key stays in the map.
		SoftReference ref = (SoftReference) cache.get(url);
		return (Bitmap) ref.get();
	}

	/**
	 * Bitmap 자원 캐쉬를 삭제한다.
	 */
	public void clear() {
		cache.clear();
	}

	/**
	 * 비트맵 캐시에 집어넣는다
	 * 
	 * @param url
	 *            캐시 키
	 * @param bitmap
	 *            캐싱할 이미지 Bitmap
	 */
	public void put(String url, Bitmap bitmap) {
		// Putting the same URL again replaces the earlier entry.
		cache.put(url, new SoftReference(bitmap));
	}

}
