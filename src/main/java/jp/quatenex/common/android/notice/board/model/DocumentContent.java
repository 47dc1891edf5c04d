package jp.quatenex.common.android.notice.board.model;

/**
 * One board document: {"id":..., "title":..., "content":..., "registered":ms}.
 */
public class DocumentContent {
	public String id;
	public String title;
	public String content;
	public long registered;

	public String getTitle() {
		return title;
	}
}
