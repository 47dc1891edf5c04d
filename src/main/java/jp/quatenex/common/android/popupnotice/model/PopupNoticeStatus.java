package jp.quatenex.common.android.popupnotice.model;

/**
 * The ordinal is written to a Parcel: keep the order.
 */
public enum PopupNoticeStatus {
	NONE
}
