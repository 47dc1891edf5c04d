package jp.quatenex.common.android.notice.handler;

import jp.quatenex.common.android.notice.appinfo.dto.AppInfoData;

import org.json.JSONObject;

public class AppInfoParser implements NoticeJsonParser<AppInfoData> {
	@Override
	public AppInfoData parse(JSONObject json) {
		AppInfoData info = new AppInfoData();
		info.marketAppLink = json.optString("marketAppLink", null);
		info.marketBrowserLink = json.optString("marketBrowserLink", null);
		info.marketShortUrl = json.optString("marketShortUrl", null);
		info.version = json.optString("version", null);
		info.json = json.toString();
		return info;
	}
}
