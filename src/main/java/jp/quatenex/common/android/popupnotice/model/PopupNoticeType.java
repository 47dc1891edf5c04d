package jp.quatenex.common.android.popupnotice.model;

/**
 * Kinds of popup notice. The ordinal is written to a Parcel: keep the order.
 */
public enum PopupNoticeType {
	UNDEFINED, NORMAL, UPDATE, EVENT_POPUP, EVENT_PAGE, MAINTENANCE
}
