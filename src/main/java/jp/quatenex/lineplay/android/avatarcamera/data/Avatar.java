/*
 * Parses the avatar JSON once, in the constructor, into public fields. Stickers keep their array
 * order, so defaultActionIndex refers to a position in actionStickers.
 */
package jp.quatenex.lineplay.android.avatarcamera.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The avatar the game hands to the camera, e.g.
 * {"action_stickers":[{"l_path":"/x/1l.png","r_path":"/x/1r.png","tag":"NEW"}],"default_action_index":0}.
 * A sticker without a tag gets "", and a missing index is 0.
 */
public class Avatar {
    public List<ActionSticker> actionStickers = new ArrayList<ActionSticker>();
    public int defaultActionIndex;

    public Avatar(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        // A missing action_stickers array, or any item lacking l_path or r_path, makes the get
        // calls throw JSONException, and the constructor then fails as a whole.
        JSONArray stickers = root.getJSONArray("action_stickers");
        for (int i = 0; i < stickers.length(); i++) {
            JSONObject item = stickers.getJSONObject(i);
            ActionSticker sticker = new ActionSticker();
            sticker.lPath = item.getString("l_path");
            sticker.rPath = item.getString("r_path");
            sticker.tag = item.optString("tag", "");
            actionStickers.add(sticker);
        }
        defaultActionIndex = root.optInt("default_action_index", 0);
    }
}
