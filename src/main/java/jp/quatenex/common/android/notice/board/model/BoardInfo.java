package jp.quatenex.common.android.notice.board.model;

/**
 * Settings of one board category.
 */
public class BoardInfo {
	public String category;
	/** Days a document keeps its "new" mark; 0 leaves it to the server. */
	public int newMarkTerm;

	public BoardInfo(String category) {
		this.category = category;
	}
}
