package jp.quatenex.common.android.notice.handler;

import jp.quatenex.common.android.notice.board.model.DocumentList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentListParser implements NoticeJsonParser<DocumentList> {
	@Override
	public DocumentList parse(JSONObject json) throws JSONException {
		DocumentList list = new DocumentList();
		list.count = json.optInt("count");
		list.nextSeq = json.optInt("nextSeq");
		JSONArray documents = json.optJSONArray("documents");
		DocumentContentParser parser = new DocumentContentParser();
		for (int i = 0; documents != null && i < documents.length(); i++) {
			list.documents.add(parser.parse(documents.getJSONObject(i)));
		}
		return list;
	}
}
