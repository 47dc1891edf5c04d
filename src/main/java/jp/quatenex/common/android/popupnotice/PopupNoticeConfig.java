package jp.quatenex.common.android.popupnotice;

import java.util.Locale;

/**
 * What PopupNoticeManager.checkNotice asks for: the app id, the notice list URL, the language and
 * the activity that shows the notices.
 */
public class PopupNoticeConfig {
	private final String appId;
	private final String baseUrl;
	private final Locale locale;
	private final Class<? extends PopupNoticeShowingActivity> showingActivity;

	public PopupNoticeConfig(String appId, String baseUrl, Locale locale,
			Class<? extends PopupNoticeShowingActivity> showingActivity) {
		this.appId = appId;
		this.baseUrl = baseUrl;
		this.locale = locale;
		this.showingActivity = showingActivity;
	}

	public String getAppId() {
		return appId;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public Locale getLocale() {
		return locale;
	}

	public Class<? extends PopupNoticeShowingActivity> getShowingActivity() {
		return showingActivity;
	}
}
