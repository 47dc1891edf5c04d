package jp.quatenex.common.android.notice.model;

import java.util.ArrayList;
import java.util.List;

import jp.quatenex.common.android.notice.notification.model.NotificationType;

/**
 * The notification types that showNotices shows as popups. A new option holds none.
 */
public class NoticeOption {
	private final List<NotificationType> showingTypes = new ArrayList<NotificationType>();

	/** Adds the popup types: forceupdate, update, maintenance and system. */
	public void addDefaultType() {
		addShowingType(NotificationType.forceupdate);
		addShowingType(NotificationType.update);
		addShowingType(NotificationType.maintenance);
		addShowingType(NotificationType.system);
	}

	public void addShowingType(NotificationType type) {
		if (!showingTypes.contains(type)) {
			showingTypes.add(type);
		}
	}

	public List<NotificationType> getShowingTypes() {
		return showingTypes;
	}
}
