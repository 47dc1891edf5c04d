package jp.quatenex.common.android.notice.marketing;

import java.util.ArrayList;
import java.util.List;

/**
 * Marketing events that pass the version targets: {"count":..., "notifications":[...]}.
 */
public class MarketingEventListData {
	public int count;
	public List<MarketingEventData> notifications = new ArrayList<MarketingEventData>();
}
