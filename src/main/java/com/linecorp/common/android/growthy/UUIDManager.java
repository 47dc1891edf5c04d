/*
 * Supplies the installation GUID and per-session GUIDs. The installation GUID is created on first
 * use and stored in private SharedPreferences, and later calls read it back. A session GUID is a
 * name-based UUID of the instance GUID, the session index and the current time, so two calls give
 * the same result only when they share the index and the millisecond.
 */
package com.linecorp.common.android.growthy;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The GUIDs Growthy reports: one per installation, kept on the device, and one per play session.
 */
class UUIDManager {
	private static final String PREFS_NAME = "SCC_Guid";
	private static final String KEY_INSTANCE_GUID = "SCC_InstanceGuid";

	/**
	 * synchronized, so two first calls cannot each create and store a different GUID.
	 */
	static synchronized String generateUUID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String guid = prefs.getString(KEY_INSTANCE_GUID, null);
		if (guid == null) {
			guid = UUID.randomUUID().toString();
			prefs.edit().putString(KEY_INSTANCE_GUID, guid).commit();
		}
		return guid;
	}

	static String generateUUID(Context context, long sessionIndex) {
		String source = generateUUID(context) + ":" + sessionIndex + ":" + System.currentTimeMillis();
		return UUID.nameUUIDFromBytes(source.getBytes()).toString();
	}
}
