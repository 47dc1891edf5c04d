package jp.quatenex.common.android.notice.model;

/**
 * Data of the CS form that LineNoticeConfig.enableCSForm keeps.
 */
public class CSFormData {
}
