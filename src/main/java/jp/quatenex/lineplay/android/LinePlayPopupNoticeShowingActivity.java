/*
 * Picks a notice list URL from the app's running phase and a notice locale from the device
 * language, then passes both in a config to the popup notice manager. The config also carries a
 * fixed notice id and this activity class, which is what the Manifest entry must match.
 */
package jp.quatenex.lineplay.android;

import android.content.Context;

import java.util.Locale;

import jp.quatenex.android.commons.AppConfig;
import jp.quatenex.android.commons.lang.Phase;
import jp.quatenex.common.android.popupnotice.PopupNoticeConfig;
import jp.quatenex.common.android.popupnotice.PopupNoticeManager;
import jp.quatenex.common.android.popupnotice.PopupNoticeShowingActivity;

/**
 * リネーム後は、Manifestの登録も変更する必要あり
 * 
 * @hide
 */
public class LinePlayPopupNoticeShowingActivity extends PopupNoticeShowingActivity {

	/**
	 * Notice id placed in every config this class builds.
	 */
	private static final String LINE_PLAY_POPUP_NOTICE_ID = "lineplay";
	
	/**
	 * フェーズと端末の言語に応じたポップアップ通知を確認する
	 * 
	 * @param context
	 */
	public static void checkNotice(Context context) {
		
		String baseUrl = null;
		// LOCAL falls through to share the beta URL with BETA. Every phase not listed here,
		// including any added later, goes to the default URL.
		switch (AppConfig.getPhase()) {
			case LOCAL:
			case BETA:
				baseUrl = "http://notice-beta.example/notice/list";
				break;
			case ALPHA:
				baseUrl = "http://notice-dev.example:20093/notice/list";
				break;
			default:
				baseUrl = "http://notice.example/notice/list";
				break;
		}
		
		//Localeの指定。未指定の場合は英語扱い。
        Locale locale = Locale.ENGLISH;
        // Only the language part of the default locale is compared, case-insensitively, with each
        // constant's string. A device set to zh_TW has language "zh", which matches Locale.CHINESE
        // and yields TRADITIONAL_CHINESE. A device set to "fr" matches nothing and keeps ENGLISH.
        if (Locale.getDefault().getLanguage().toString().equalsIgnoreCase(Locale.JAPANESE.toString())) { 
        	//日本語の場合
        	locale = Locale.JAPANESE;
        } else if (Locale.getDefault().getLanguage().toString().equalsIgnoreCase(Locale.CHINESE.toString())) {
        	//中国語の場合。全て繁体字対応とする
        	locale = Locale.TRADITIONAL_CHINESE;
        } else if (Locale.getDefault().getLanguage().toString().equalsIgnoreCase(Locale.SIMPLIFIED_CHINESE.toString())) {
        	//中国語（簡体）の場合も繁体字とする
        	locale = Locale.TRADITIONAL_CHINESE;
        } else if (Locale.getDefault().getLanguage().toString().equalsIgnoreCase(Locale.TRADITIONAL_CHINESE.toString())) {
        	//中国語の場合
        	locale = Locale.TRADITIONAL_CHINESE;
        } else if (Locale.getDefault().getLanguage().toString().equalsIgnoreCase(Locale.KOREAN.toString())) {
        	//韓国語の場合
        	locale = Locale.KOREAN;
        }
        
		// The notice check runs with the id, URL and locale chosen above.
		PopupNoticeConfig c = new PopupNoticeConfig(LINE_PLAY_POPUP_NOTICE_ID, baseUrl, locale,
				LinePlayPopupNoticeShowingActivity.class);
		PopupNoticeManager.checkNotice(context, c);
	}
	
}
