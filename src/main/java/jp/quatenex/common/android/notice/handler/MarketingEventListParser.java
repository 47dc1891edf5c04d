package jp.quatenex.common.android.notice.handler;

import jp.quatenex.common.android.notice.marketing.MarketingEventData;
import jp.quatenex.common.android.notice.marketing.MarketingEventListData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketingEventListParser implements NoticeJsonParser<MarketingEventListData> {
	@Override
	public MarketingEventListData parse(JSONObject json) throws JSONException {
		MarketingEventListData list = new MarketingEventListData();
		JSONArray events = json.optJSONArray("notifications");
		for (int i = 0; events != null && i < events.length(); i++) {
			JSONObject item = events.getJSONObject(i);
			MarketingEventData event = new MarketingEventData();
			event.id = item.optLong("id");
			event.title = item.optString("title", null);
			event.link = item.optString("link", null);
			event.targets = UnifiedNoticesParser.parseTargets(item.optJSONArray("targets"));
			list.notifications.add(event);
		}
		list.count = json.optInt("count", list.notifications.size());
		return list;
	}
}
