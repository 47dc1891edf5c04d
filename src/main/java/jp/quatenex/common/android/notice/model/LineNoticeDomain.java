/*
 * The notice domains a caller can choose from: LINE or LINE3RD.
 */
package jp.quatenex.common.android.notice.model;

public enum LineNoticeDomain {
	LINE, LINE3RD
}
