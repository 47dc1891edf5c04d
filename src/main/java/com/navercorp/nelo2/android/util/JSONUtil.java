package com.navercorp.nelo2.android.util;

import android.util.Base64;

import com.navercorp.nelo2.android.NeloEvent;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The form a NeloEvent takes in the log files kept on the device.
 */
public final class JSONUtil {
    private JSONUtil() {
    }

    public static String neloEvent2Json(NeloEvent event) throws Exception {
        JSONObject json = new JSONObject();
        json.put("projectName", event.getProjectName());
        json.put("projectVersion", event.getProjectVersion());
        json.put("sendTime", event.getSendTime());
        json.put("body", event.getBody());
        json.put("host", event.getHost());
        json.put("logSource", event.getLogSource());
        json.put("logType", event.getLogType());
        json.put("fields", new JSONObject(event.getFields()));
        if (event.getNdkDump() != null) {
            json.put("ndkDump", Base64.encodeToString(event.getNdkDump(), Base64.NO_WRAP));
        }
        return json.toString();
    }

    public static NeloEvent json2NeloEvent(byte[] data) throws Exception {
        JSONObject json = new JSONObject(new String(data, "UTF-8"));
        Map<String, String> fields = new HashMap<>();
        JSONObject fieldsJson = json.optJSONObject("fields");
        if (fieldsJson != null) {
            for (Iterator<String> keys = fieldsJson.keys(); keys.hasNext(); ) {
                String key = keys.next();
                fields.put(key, fieldsJson.getString(key));
            }
        }
        String dump = json.optString("ndkDump", null);
        return new NeloEvent(json.optString("projectName", null), json.optString("projectVersion", null),
                json.getLong("sendTime"), json.optString("body", null), json.optString("host", null),
                json.optString("logSource", null), json.optString("logType", null), fields,
                dump == null ? null : Base64.decode(dump, Base64.NO_WRAP));
    }
}
