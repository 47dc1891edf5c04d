/*
 * The phases a caller can choose from: ALPHA, BETA, REAL or SANDBOX.
 */
package jp.quatenex.common.android.notice.model;

public enum LineNoticePhase {
	ALPHA, BETA, REAL, SANDBOX
}
