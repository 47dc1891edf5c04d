package jp.quatenex.common.android.notice;

/**
 * Statistics listener that the app may register; the module holds it only.
 */
public interface LineNoticeStatListener {
}
