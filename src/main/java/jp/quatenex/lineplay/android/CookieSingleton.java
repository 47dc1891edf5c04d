/*
 * Lazily creates one shared instance holding a mutable String-to-String map; getHashMap returns
 * that live map, so every caller reads and writes the same entries.
 */
package jp.quatenex.lineplay.android;

import java.util.HashMap;

public class CookieSingleton {
	private  HashMap<String, String> hashMap = new HashMap<String, String>();
	private static CookieSingleton cookieinstance;

	private CookieSingleton() {
		// private constructor
	}

	public static CookieSingleton getInstance() {
		if (cookieinstance == null) {
			cookieinstance = new CookieSingleton();
		}
		return cookieinstance;
	}

	public HashMap<String, String> getHashMap() {
		return hashMap;
	}
}
