package jp.quatenex.common.android.notice.handler;

import jp.quatenex.common.android.notice.board.model.DocumentContent;

import org.json.JSONObject;

public class DocumentContentParser implements NoticeJsonParser<DocumentContent> {
	@Override
	public DocumentContent parse(JSONObject json) {
		DocumentContent doc = new DocumentContent();
		doc.id = json.optString("id", null);
		doc.title = json.optString("title", null);
		doc.content = json.optString("content", null);
		doc.registered = json.optLong("registered");
		return doc;
	}
}
