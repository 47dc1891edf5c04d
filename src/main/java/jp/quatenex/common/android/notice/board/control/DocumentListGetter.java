package jp.quatenex.common.android.notice.board.control;

import java.util.ArrayList;

import jp.quatenex.android.commons.net.NameValuePairList;
import jp.quatenex.common.android.notice.api.LineNoticeGetter;

/**
 * Getter of a board document list: adds the category's last view time, new-mark term, the next
 * sequence and the LG categories to the request.
 */
public class DocumentListGetter<T> extends LineNoticeGetter<T> {
	public static final String PARAM_NEXT_SEQ = "nextSeq";

	private String category;
	private long nextSeq;
	private ArrayList<String> lgCategorys;

	public void setParams(String category, long nextSeq, ArrayList<String> lgCategorys) {
		this.category = category;
		this.nextSeq = nextSeq;
		this.lgCategorys = lgCategorys;
	}

	@Override
	protected void makeParams(NameValuePairList params) {
		super.makeParams(params);
		setBoardTimeStampParam(params, category);
		setBoardNewTermParam(params, category);
		if (nextSeq > 0) {
			params.add(PARAM_NEXT_SEQ, nextSeq + "");
		}
		setLgCategoryParameters(params, lgCategorys);
	}
}
