/*
 * Chooses the popup text for a push from its JSON. For pType RIR or RIA it fills a string-resource
 * template with a name from params. For any other pType, or when params cannot be read, it returns
 * the top-level content.
 */
package jp.quatenex.lineplay.android.push;

import android.content.Context;

import jp.quatenex.lineplay.android.common.util.CustomLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PushUtil {

	public static String getPopupContentsAccordingApplangague(Context context, String pushJson){
		JSONObject jsonData = null;

		String returnValue = null;

        try{
        	jsonData = new JSONObject(pushJson);
        	CustomLog.i("PushLog", pushJson);

        	// getString turns a nested params object into its JSON text, so both string and object
        	// forms parse here.
        	JSONObject jsonPush = new JSONObject(jsonData.getString("params"));
        	final String pType = jsonPush.getString("pType");

        	if (pType.equals("RIR") == true || pType.equals("RIA") == true ) {

        		// For example, "RIR" looks up the string resource named
        		// notification_line_format_RIR_POPUP.
        		String pushType = pType + "_POPUP";
        		String pushDefaultContent = getStringResourceByName(
        			context,
        			"notification_line_format_" + pushType
    			);

        		String message = "";
        		String game = "";

        		if ( jsonPush.has("sender") == true) {
        			message = jsonPush.getString("sender");
        		}

        		// A "message" value overrides "sender", and "game" falls back to whichever of them
        		// was set. With only sender "A" and message "B", {name} becomes "B".
        		if ( jsonPush.has("message") == true) {
        			message = jsonPush.getString("message");
        		}

        		if ( jsonPush.has("game") == true) {
        			game = jsonPush.getString("game");
        		} else {
        			game = message;
        		}

        		// A missing template resource gives "", so the title is empty and not null.
        		String title = pushDefaultContent.replace("{name}", game);

        		returnValue = title;
        	} else {
        		returnValue = jsonData.getString("content");
        	}
    	}catch (JSONException e) {

			// The push JSON itself may be malformed, leaving no content to fall back to
			if (jsonData != null) {
				try {
					// If content is missing too, the result stays null, and
					// OfflinePushShowingActivity then shows no dialog.
					returnValue = jsonData.getString("content");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

		}

        return returnValue;
	}


	public static String getStringResourceByName(Context context, String aString) {
		try {
			String packageName = context.getPackageName();
			// getIdentifier returns 0 for an unknown name. getString(0) then throws, and the catch
			// returns "".
			int resId = context.getResources().getIdentifier(aString, "string", packageName);
			return context.getString(resId);
		} catch ( Exception e ) {
			e.printStackTrace();
			return "";
		}
    }
}
