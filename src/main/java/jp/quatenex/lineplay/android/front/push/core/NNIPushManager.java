/*
 * Static helpers around NPushMessaging. changePhase writes the push client type for a build phase
 * into a properties file on external storage, hasNNIRegistered checks the state kept in
 * NNIPushPreferences, and register and unregister forward to NPushMessaging with the fixed value
 * 16.
 */
package jp.quatenex.lineplay.android.front.push.core;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.nhn.npush.NPushMessaging;
import jp.quatenex.lineplay.android.common.util.CustomLog;

import java.io.File;
import java.io.FileWriter;

import jp.quatenex.android.commons.lang.Phase;

public class NNIPushManager {
	private static final String PROPERTY_FILE_NAME = "npush.properties";
	
	public static void changePhase(Context context, Phase phase) {
		String clientType = null;
		CustomLog.d("PushLog","NNIPushManager changePhase:" + phase.toString());
		// RC and RELEASE both map to "real", and LOCAL shares "beta" with BETA; any other phase
		// leaves clientType null, which is written as the text client.type=null.
		switch (phase) {
			case ALPHA:
				clientType = "alpha";
				break;
			case BETA:
				clientType = "beta";
				break;
			case RC:
			case RELEASE:
				clientType = "real";
				break;
			case LOCAL:
				clientType = "beta";
				break;
			default:
				break;
		}
		
		FileWriter writer = null;
		try {
			// property file on external storage
			File root = Environment.getExternalStorageDirectory();
			File file = new File(root, PROPERTY_FILE_NAME);
			// Creates the file when it is absent; FileWriter then truncates it, so each call
			// replaces the whole file with one line.
			file.createNewFile();
			writer = new FileWriter(file);

			writer.write("client.type=" + clientType);
			writer.flush();
		} catch (Exception e) { 
			e.printStackTrace(); 
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public static boolean hasNNIRegistered(Context context) {
		boolean isRegistered = NNIPushPreferences.hasRegisteredToNNI(context);
		boolean hasToken = !TextUtils.isEmpty(NNIPushPreferences.getDeviceToken(context));
		CustomLog.d("PushLog","NNIPushManager hasNNIRegistered");
		// Needs both the registered flag and a non-empty device token, so a token cleared by
		// onUnregistered is enough to make this false.
		return isRegistered && hasToken;
	}
	
	public static void registerToNNI(Context context, String serviceId, boolean enableKeepAliveSercie) {
		CustomLog.d("PushLog","NNIPushManager registerToNNI:" + serviceId);
		NPushMessaging.register(context, serviceId, 16);
	}
	
	public static void unregisterFromNNI(Context context, String serviceId) {
		CustomLog.d("PushLog","NNIPushManager unregisterFromNNI:" + serviceId);
		NPushMessaging.unregister(context, 16);
	}
	
	private NNIPushManager() {
		
	}
}
