package jp.quatenex.common.android.notice.handler;

import java.util.Iterator;

import jp.quatenex.common.android.notice.board.model.BoardNewCount;

import org.json.JSONObject;

/**
 * {"count":3, "lgCounts":{"event":1}}
 */
public class BoardNewCountParser implements NoticeJsonParser<BoardNewCount> {
	@Override
	public BoardNewCount parse(JSONObject json) {
		BoardNewCount count = new BoardNewCount();
		count.count = json.optInt("count");
		JSONObject lgCounts = json.optJSONObject("lgCounts");
		if (lgCounts != null) {
			for (Iterator<String> keys = lgCounts.keys(); keys.hasNext();) {
				String key = keys.next();
				count.lgCounts.put(key, lgCounts.optInt(key));
			}
		}
		return count;
	}
}
