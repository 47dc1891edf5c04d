package jp.quatenex.common.android.notice.board.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of board documents: {"count":..., "nextSeq":..., "documents":[...]}.
 */
public class DocumentList {
	public int count;
	public int nextSeq;
	public List<DocumentContent> documents = new ArrayList<DocumentContent>();

	public int getNextSeq() {
		return nextSeq;
	}

	public int getCount() {
		return count;
	}

	public List<DocumentContent> getDocuments() {
		return documents;
	}
}
