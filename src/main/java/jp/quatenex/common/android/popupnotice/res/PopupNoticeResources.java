/*
 * Serves popup button labels from a static table keyed by language code, and loads images bundled
 * on the class path as Drawables. Every label getter goes through label with a fixed index into
 * the per-language array, so each array must keep its nine entries in the order of the index
 * constants. The lng argument is looked up whole, then by its part before the first underscore,
 * and otherwise falls back to English.
 */
package jp.quatenex.common.android.popupnotice.res;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import jp.quatenex.android.commons.lang.LogObject;

/**
 * Labels of the popup notices in English, Japanese, Korean and traditional Chinese (English for
 * any other language), and the images of the event page, read from the class path.
 */
public final class PopupNoticeResources {
	public static final LogObject LOG = new LogObject("PopupNotice");

	/**
	 * These are indexes into every LABELS array; adding a label needs a new index and an entry in
	 * each array.
	 */
	private static final int CLOSE = 0, DONT_SHOW_AGAIN = 1, CONFIRM = 2, UPDATE_LINK = 3, LATER = 4,
			EVENT_LINK = 5, MAINTENANCE_LINK = 6, TERMINATE = 7, NORMAL_LINK = 8;

	private static final Map<String, String[]> LABELS = new HashMap<String, String[]>();
	static {
		LABELS.put("en", new String[] { "Close", "Don't show again", "OK", "Update", "Later", "View event",
				"Details", "Exit", "View" });
		LABELS.put("ja", new String[] { "閉じる", "今後表示しない", "OK", "アップデート", "あとで", "イベントを見る",
				"詳細", "終了", "見る" });
		LABELS.put("ko", new String[] { "닫기", "다시 보지 않기", "확인", "업데이트", "나중에", "이벤트 보기",
				"자세히", "종료", "보기" });
		LABELS.put("zh_TW", new String[] { "關閉", "不再顯示", "確定", "更新", "稍後", "查看活動",
				"詳細內容", "結束", "查看" });
	}

	private PopupNoticeResources() {
	}

	private static String label(String lng, int index) {
		String[] labels = lng == null ? null : LABELS.get(lng);
		// Example: "ja_JP" is not a key, so "ja" is tried; "zh_TW" matches whole, while "zh_CN"
		// tries "zh", finds nothing and falls back to English.
		if (labels == null && lng != null && lng.indexOf('_') > 0) {
			labels = LABELS.get(lng.substring(0, lng.indexOf('_')));
		}
		return (labels == null ? LABELS.get("en") : labels)[index];
	}

	public static String getCloseString(String lng) {
		return label(lng, CLOSE);
	}

	public static String getDontShowAgainString(String lng) {
		return label(lng, DONT_SHOW_AGAIN);
	}

	public static String getConfirmString(String lng) {
		return label(lng, CONFIRM);
	}

	public static String getUpdateLinkString(String lng) {
		return label(lng, UPDATE_LINK);
	}

	public static String getLaterString(String lng) {
		return label(lng, LATER);
	}

	public static String getEventLinkString(String lng) {
		return label(lng, EVENT_LINK);
	}

	public static String getMaintenanceLinkString(String lng) {
		return label(lng, MAINTENANCE_LINK);
	}

	public static String getTerminateString(String lng) {
		return label(lng, TERMINATE);
	}

	public static String getNormalLink(String lng) {
		return label(lng, NORMAL_LINK);
	}

	/** The image at that class-path path, or null when there is none. */
	public static Drawable getDrawable(Context context, String path) {
		// try-with-resources closes the stream; a path absent from the class path gives a null
		// stream and a null result.
		try (InputStream in = PopupNoticeResources.class.getClassLoader().getResourceAsStream(path)) {
			return in == null ? null : Drawable.createFromResourceStream(context.getResources(), null, in, path);
		} catch (IOException e) {
			// An IOException here is logged and gives null instead of propagating.
			LOG.warn("image " + path, e);
			return null;
		}
	}

	public static Drawable getButtonDrawable(Context context) {
		return getDrawable(context, "images/popup_notice_btn_close.png");
	}
}
