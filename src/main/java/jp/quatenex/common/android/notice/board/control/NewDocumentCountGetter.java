package jp.quatenex.common.android.notice.board.control;

import java.util.ArrayList;

import jp.quatenex.android.commons.net.NameValuePairList;
import jp.quatenex.common.android.notice.api.LineNoticeGetter;

/**
 * Getter of a board's new-document count: adds the category's last view time, new-mark term and
 * the LG categories to the request.
 */
public class NewDocumentCountGetter<T> extends LineNoticeGetter<T> {
	private String category;
	private ArrayList<String> lgCategorys;

	public void setParams(String category, ArrayList<String> lgCategorys) {
		this.category = category;
		this.lgCategorys = lgCategorys;
	}

	@Override
	protected void makeParams(NameValuePairList params) {
		super.makeParams(params);
		setBoardTimeStampParam(params, category);
		setBoardNewTermParam(params, category);
		setLgCategoryParameters(params, lgCategorys);
	}
}
