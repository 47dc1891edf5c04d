package jp.quatenex.common.android.notice.handler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns an API answer into its model.
 */
public interface NoticeJsonParser<T> {
	T parse(JSONObject json) throws JSONException;
}
