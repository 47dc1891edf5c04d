package jp.quatenex.common.android.notice.board.model;

import java.util.HashMap;
import java.util.Map;

/**
 * New-document count of a category, with the counts of the LG categories asked for.
 */
public class BoardNewCount {
	public int count;
	public Map<String, Integer> lgCounts = new HashMap<String, Integer>();
	/** True when the count comes from the local cache rather than the server. */
	public boolean localData;

	public void setLocalData(boolean localData) {
		this.localData = localData;
	}

	@Override
	public String toString() {
		return "count:" + count + " lgCounts:" + lgCounts + " localData:" + localData;
	}
}
