/*
 * Builds the absolute URLs, request host names and User-Agent string for the notice API client,
 * all from the global settings held in LineNoticeConfig. Each of the four host getters picks a
 * host in two stages: first by phase and LineNoticeDomain, then it swaps in a *_CHINA host when
 * useChinaDomain() is on. Each URL getter then joins one of those hosts to a path template whose
 * first %s is filled with the app id. getUserAgent packs app, device, locale and user-hash values
 * into one header value, using castVersion and makeUserHash.
 */
package jp.quatenex.common.android.notice.api;

import android.util.Log;

import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.bo.SHA1;
import jp.quatenex.android.commons.lang.StringUtils;
import jp.quatenex.common.android.notice.model.LineNoticeDomain;
import jp.quatenex.common.android.notice.model.LineNoticePhase;
import jp.quatenex.common.android.notice.util.DeviceUtil;
import jp.quatenex.common.android.notice.util.NoticePreference;
import jp.quatenex.common.android.notice.util.VersionUtil;

public class ApiHelper {
	
	/**
	 * Host names are grouped by service (api, notice, help, terms), each with real/alpha/beta
	 * variants, and some with a sandbox one; the *_CHINA group has only real and beta variants, so
	 * the China override maps every other phase onto a beta host.
	 */
	public static final String DOMAIN_LAN3RD_REAL = "api-ext.svc.example";
	public static final String DOMAIN_LAN3RD_ALPHA = "api-ext.svc-alpha.example";
	public static final String DOMAIN_LAN3RD_BETA = "api-ext.svc-beta.example";
	public static final String DOMAIN_LAN3RD_SANDBOX = "sandbox-api-ext.svc-apps.example";
	
	public static final String DOMAIN_LINE_REAL = "api.svc.example";
	public static final String DOMAIN_LINE_ALPHA = "api.svc-alpha.example";
	public static final String DOMAIN_LINE_BETA = "api.svc-beta.example";
	
	public static final String DOMAIN_LAN3RD_NOTICE_REAL = "news2.svc.example";
	public static final String DOMAIN_LAN3RD_NOTICE_ALPHA = "news2.svc-alpha.example";
	public static final String DOMAIN_LAN3RD_NOTICE_BETA = "news2.svc-beta.example";
	
	public static final String DOMAIN_LINE_NOTICE_REAL = "news.svc.example";
	public static final String DOMAIN_LINE_NOTICE_ALPHA = "news.svc-alpha.example";
	public static final String DOMAIN_LINE_NOTICE_BETA = "news.svc-beta.example";
	
	public static final String DOMAIN_LAN3RD_HELP_REAL = "support2.svc.example";
	public static final String DOMAIN_LAN3RD_HELP_ALPHA = "support2.svc-alpha.example";
	public static final String DOMAIN_LAN3RD_HELP_BETA = "support2.svc-beta.example";
	public static final String DOMAIN_LAN3RD_HELP_SANDBOX = "sandbox-support-ext.svc-apps.example";
	
	
	public static final String DOMAIN_LINE_HELP_REAL = "support.svc.example";
	public static final String DOMAIN_LINE_HELP_ALPHA = "support.svc-alpha.example";
	public static final String DOMAIN_LINE_HELP_BETA = "support.svc-beta.example";
	
	public static final String DOMAIN_LAN3RD_TERMS_REAL = "legal2.svc.example";
	public static final String DOMAIN_LAN3RD_TERMS_ALPHA = "legal2.svc-alpha.example";
	public static final String DOMAIN_LAN3RD_TERMS_BETA = "legal2.svc-beta.example";
	public static final String DOMAIN_LAN3RD_TERMS_SANDBOX = "sandbox-legal-ext.svc-apps.example";
	
	public static final String DOMAIN_LINE_TERMS_REAL = "legal.svc.example";
	public static final String DOMAIN_LINE_TERMS_ALPHA = "legal.svc-alpha.example";
	public static final String DOMAIN_LINE_TERMS_BETA = "legal.svc-beta.example";
	
	public static final String DOMAIN_LAN3RD_REAL_CHINA = "api-ext-cn.partner.example";
	public static final String DOMAIN_LAN3RD_BETA_CHINA = "api-ext-cn-beta.partner.example";
	public static final String DOMAIN_LAN3RD_NOTICE_REAL_CHINA = "news2-cn.partner.example";
	public static final String DOMAIN_LAN3RD_NOTICE_BETA_CHINA = "news2-cn-beta.partner.example";
	public static final String DOMAIN_LAN3RD_HELP_REAL_CHINA = "support2-cn.partner.example";
	public static final String DOMAIN_LAN3RD_HELP_BETA_CHINA = "support2-cn-beta.partner.example";
	public static final String DOMAIN_LAN3RD_TERMS_REAL_CHINA = "legal2-cn.partner.example";
	public static final String DOMAIN_LAN3RD_TERMS_BETA_CHINA = "legal2-cn-beta.partner.example";
	
	/**
	 * Every host getter returns this prefix plus a bare host with no trailing slash, which is why
	 * every path template below starts with "/".
	 */
	public static final String PROTOCOL_HTTPS = "https://";

	/**
	 * Query parameter names; in this document LineNoticeGetter sends PARAM_ISNEWLY,
	 * PARAM_TIMESTAMP, PARAM_NEWTERM and PARAM_LGCATEGORY_AND_TIMESTAMP.
	 */
	public static final String PARAM_LANGUAGE = "lang";
	public static final String PARAM_COUNTRY = "country";
	public static final String PARAM_APP_VER = "appVer";
	public static final String PARAM_PLATFORM_VER = "platformVer";
	public static final String PARAM_DEVICE = "device";
	public static final String PARAM_TIMESTAMP = "timestamp";
	public static final String PARAM_ISNEWLY = "isNewly";
	public static final String PARAM_NEWTERM = "newTerm";
	public static final String PARAM_USERHASH = "userHash";
	public static final String PARAM_LGCATEGORY_AND_TIMESTAMP = "lgNoticeCategoryAndTimestamp";

	/**
	 * Path templates: in each one that has placeholders, the getters fill the first %s with
	 * LineNoticeConfig.getAppId(). The /v1 ones are API calls, while the BOARD_WEB* ones are web
	 * pages served from the notice, help or terms hosts.
	 */
	public static final String APPINFO_URL = "/v1/%s/android/app/external";
	public static final String UNIFIED_URL = "/v1/%s/android";
	public static final String NOTIFICATION_URL = "/v1/%s/android/notification";
	public static final String SEND_LOG_URL = "/v1/%s/android/notification/stat/%s/%s";
	public static final String BOARD_COUNT_URL = "/v1/%s/android/count/%s";
	public static final String BOARD_DOCUMENT_LIST_URL = "/v1/%s/android/document/%s";
	public static final String MARKETING_EVENT_URL = "/v1/%s/android/notification/%s";
	public static final String BOARD_WEB_URL = "/%s/android/document/%s";
	public static final String BOARD_WEB_HELP_PC_URL = "/%s/android/pc";
	public static final String BOARD_WEB_HELP_MOBILE_URL = "/%s/android/sp";
	public static final String BOARD_WEB_TERMS_URL = "/%s/android/%s/sp";
	public static final String BOARD_DOCUMENT_CONTENT_URL = "/v1/%s/android/document/%s/%s";
	public static final String ERROR_LOG_URL = "/v1/log";

	public static String getNotificationUrl() {
		return getHost() + String.format(NOTIFICATION_URL, LineNoticeConfig.getAppId());
	}
	
	/**
	 * Unlike the API getters, this uses getNoticeBoardHost(). For example, app id "a" and
	 * documentlSeq "7" give the notice host + "/a/android/document/7".
	 */
	public static String getBoardWebUrl(String documentlSeq) {
		return getNoticeBoardHost() + String.format(BOARD_WEB_URL, LineNoticeConfig.getAppId(), documentlSeq);
	}
	
	/**
	 * mobile=true selects the ".../sp" page and false selects the ".../pc" page, both on the help
	 * host.
	 */
	public static String getBoardWebHelpUrl(boolean mobile) {
		if (mobile) {
			return getHelpHost() + String.format(BOARD_WEB_HELP_MOBILE_URL, LineNoticeConfig.getAppId());
		} else {
			return getHelpHost() + String.format(BOARD_WEB_HELP_PC_URL, LineNoticeConfig.getAppId());
		}
	}

	/**
	 * type fills the second %s, so type "t" with app id "a" gives the terms host +
	 * "/a/android/t/sp".
	 */
	public static String getBoardWebTermsUrl(String type) {
		return getTermsHost() + String.format(BOARD_WEB_TERMS_URL, LineNoticeConfig.getAppId(), type);
	}

	public static String getBoardCountUrl(String sectionCode) {
		return getHost() + String.format(BOARD_COUNT_URL, LineNoticeConfig.getAppId(), sectionCode);
	}
	
	public static String getBoardDocumentListUrl(String sectionCode) {
		return getHost() + String.format(BOARD_DOCUMENT_LIST_URL, LineNoticeConfig.getAppId(), sectionCode);
	}
	
	/**
	 * A /v1 path that is still sent to the notice board host rather than getHost().
	 */
	public static String getMarketingEventListUrl(String categorySeq) {
		return getNoticeBoardHost() + String.format(MARKETING_EVENT_URL, LineNoticeConfig.getAppId(), categorySeq);
	}
	
	/**
	 * For example, app id "a", sectionCode "s" and documentSeq "9" give getHost() +
	 * "/v1/a/android/document/s/9".
	 */
	public static String getBoardDocumentContentUrl(String sectionCode, String documentSeq) {
		return getHost() + String.format(BOARD_DOCUMENT_CONTENT_URL, LineNoticeConfig.getAppId(), sectionCode, documentSeq);
	}
	
	public static String getAppInfoUrl() {
		return getHost() + String.format(APPINFO_URL, LineNoticeConfig.getAppId());
	}

	public static String getSendLogUrl(String openId, String status) {
		return getHost() + String.format(SEND_LOG_URL, LineNoticeConfig.getAppId(), openId, status);
	}
	
	public static String getUnifiedApiUrl() {
		return getHost() + String.format(UNIFIED_URL, LineNoticeConfig.getAppId());
	}

	/**
	 * The only API URL without the app id in its path.
	 */
	public static String getErrorLogUrl() {
		return getHost() + ERROR_LOG_URL;
	}

	public static String getHost() {
		String domain;
		LineNoticePhase phase = LineNoticeConfig.getPhase();
		// Switching on a null phase throws NullPointerException, so LineNoticeConfig must return a
		// non-null phase.
		switch (phase) {
			// SANDBOX ignores LineNoticeDomain: only one sandbox host exists per service.
			case SANDBOX:
				domain = DOMAIN_LAN3RD_SANDBOX;
				break;
			case ALPHA:
				domain = LineNoticeConfig.getDomain() == LineNoticeDomain.LINE ? DOMAIN_LINE_ALPHA : DOMAIN_LAN3RD_ALPHA;
				break;
			case BETA:
				domain = LineNoticeConfig.getDomain() == LineNoticeDomain.LINE ? DOMAIN_LINE_BETA : DOMAIN_LAN3RD_BETA;
				break;
			case REAL:
			default:
				// Any phase not listed above is treated as REAL.
				domain = LineNoticeConfig.getDomain() == LineNoticeDomain.LINE ? DOMAIN_LINE_REAL : DOMAIN_LAN3RD_REAL;
				break;
		}
		
		// The override replaces the choice above whatever LineNoticeDomain is set; only REAL maps
		// to the real China host.
		if(useChinaDomain()) {
			switch (phase) {
				case BETA:
				case SANDBOX:
					domain = DOMAIN_LAN3RD_BETA_CHINA;
					break;
				case REAL:
					domain = DOMAIN_LAN3RD_REAL_CHINA;
					break;
				default:
					domain = DOMAIN_LAN3RD_BETA_CHINA;
					break;
			}
		}
		return PROTOCOL_HTTPS + domain;
	}

	/**
	 * Uses the same two-stage selection as getHost() with the notice constants; for SANDBOX it
	 * returns DOMAIN_LAN3RD_SANDBOX, the same host getHost() returns.
	 */
	public static String getNoticeBoardHost() {
		String domain;
		LineNoticePhase phase = LineNoticeConfig.getPhase();
		switch (phase) {
			case SANDBOX:
				domain = DOMAIN_LAN3RD_SANDBOX;
				break;
			case ALPHA:
				domain = LineNoticeConfig.getDomain() == LineNoticeDomain.LINE ? DOMAIN_LINE_NOTICE_ALPHA : DOMAIN_LAN3RD_NOTICE_ALPHA;
				break;
			case BETA:
				domain = LineNoticeConfig.getDomain() == LineNoticeDomain.LINE ? DOMAIN_LINE_NOTICE_BETA : DOMAIN_LAN3RD_NOTICE_BETA;
				break;
			case REAL:
			default:
				domain = LineNoticeConfig.getDomain() == LineNoticeDomain.LINE ? DOMAIN_LINE_NOTICE_REAL : DOMAIN_LAN3RD_NOTICE_REAL;
				break;
		}
		
		
		if(useChinaDomain()) {
			switch (phase) {
				case BETA:
				case SANDBOX:
					domain = DOMAIN_LAN3RD_NOTICE_BETA_CHINA;
					break;
				case REAL:
					domain = DOMAIN_LAN3RD_NOTICE_REAL_CHINA;
					break;
				default:
					domain = DOMAIN_LAN3RD_NOTICE_BETA_CHINA;
					break;
			}
		}
		return PROTOCOL_HTTPS + domain;
	}
	
	/**
	 * Same two-stage selection as getHost(), but SANDBOX has its own help sandbox host.
	 */
	public static String getHelpHost() {
		String domain;
		LineNoticePhase phase = LineNoticeConfig.getPhase();
		switch (phase) {
			case SANDBOX:
				domain = DOMAIN_LAN3RD_HELP_SANDBOX;
				break;
			case ALPHA:
				domain = LineNoticeConfig.getDomain() == LineNoticeDomain.LINE ? DOMAIN_LINE_HELP_ALPHA : DOMAIN_LAN3RD_HELP_ALPHA;
				break;
			case BETA:
				domain = LineNoticeConfig.getDomain() == LineNoticeDomain.LINE ? DOMAIN_LINE_HELP_BETA : DOMAIN_LAN3RD_HELP_BETA;
				break;
			case REAL:
			default:
				domain = LineNoticeConfig.getDomain() == LineNoticeDomain.LINE ? DOMAIN_LINE_HELP_REAL : DOMAIN_LAN3RD_HELP_REAL;
				break;
		}
		
		
		if(useChinaDomain()) {
			switch (phase) {
				case BETA:
				case SANDBOX:
					domain = DOMAIN_LAN3RD_HELP_BETA_CHINA;
					break;
				case REAL:
					domain = DOMAIN_LAN3RD_HELP_REAL_CHINA;
					break;
				default:
					domain = DOMAIN_LAN3RD_HELP_BETA_CHINA;
					break;
			}
		}
		return PROTOCOL_HTTPS + domain;
	}
	
	/**
	 * Same two-stage selection as getHost(), with the terms constants and the terms sandbox host.
	 */
	public static String getTermsHost() {
		String domain;
		LineNoticePhase phase = LineNoticeConfig.getPhase();
		switch (phase) {
			case SANDBOX:
				domain = DOMAIN_LAN3RD_TERMS_SANDBOX;
				break;
			case ALPHA:
				domain = LineNoticeConfig.getDomain() == LineNoticeDomain.LINE ? DOMAIN_LINE_TERMS_ALPHA : DOMAIN_LAN3RD_TERMS_ALPHA;
				break;
			case BETA:
				domain = LineNoticeConfig.getDomain() == LineNoticeDomain.LINE ? DOMAIN_LINE_TERMS_BETA : DOMAIN_LAN3RD_TERMS_BETA;
				break;
			case REAL:
			default:
				domain = LineNoticeConfig.getDomain() == LineNoticeDomain.LINE ? DOMAIN_LINE_TERMS_REAL : DOMAIN_LAN3RD_TERMS_REAL;
				break;
		}
		
		
		if(useChinaDomain()) {
			switch (phase) {
				case BETA:
				case SANDBOX:
					domain = DOMAIN_LAN3RD_TERMS_BETA_CHINA;
					break;
				case REAL:
					domain = DOMAIN_LAN3RD_TERMS_REAL_CHINA;
					break;
				default:
					domain = DOMAIN_LAN3RD_TERMS_BETA_CHINA;
					break;
			}
		}
		
		return PROTOCOL_HTTPS + domain;
	}

	
	// 使用域名为中国域名
	private final static boolean useChinaDomain() {
		return LineNoticeConfig.isChinaDomainEnabled();
	}
	
	/**
	 * Produces "LAN/<moduleVer> (<appId>; <appVer>; android; <platformVer>; <device>;
	 * <marketCode>; <language>; <country>; <userHash>)".
	 */
	public static String getUserAgent() {
		StringBuilder sb = new StringBuilder();
		sb.append("LAN");
		// Any exception is swallowed and the text built so far is returned; for example, if
		// getModuleVer() throws, the result is just "LAN/".
		try {
			sb.append("/");
			sb.append(DeviceUtil.getModuleVer()).append(" (");
			sb.append(LineNoticeConfig.getAppId()).append("; ");
			// Each version is first normalized to 3 parts by VersionUtil and then passed through
			// castVersion, which keeps the normalized string when the cast yields null.
			sb.append(castVersion(VersionUtil.getNormalizedVersion(DeviceUtil.getAppVer(), 3))).append("; ");
			sb.append("android").append("; ");
			sb.append(castVersion(VersionUtil.getNormalizedVersion(DeviceUtil.getPlatformVer(), 3))).append("; ");
			sb.append(DeviceUtil.getDevice()).append("; ");
			sb.append(LineNoticeConfig.getMarketCode()).append("; ");
			sb.append(LineNoticeConfig.getLanguage()).append("; ");
			sb.append(LineNoticeConfig.getCountry()).append("; ");
			sb.append(makeUserHash()).append(")");
		} catch (Exception e) {
		}
		return sb.toString();
	}

	/**
	 * 内部で{@link VersionUtil#castVersionTo999(String)}を使う。
	 * @param ver
	 * 	変換したい文字列
	 * @return
	 * 	変換駄目の場合はそのままの文字列を戻る。
	 */
	public static String castVersion(String ver) {
		// getUserAgent calls this for both the app and the platform version; a null from the cast
		// is the only case that returns ver unchanged.
		String castedVersion = VersionUtil.castVersionTo999(ver);
		if (castedVersion == null) {
			return ver;
		}
		Log.i("ApiHelper", "castVersion use castVersion");
		return castedVersion;
	}

	/**
	 * Returns a non-empty hash: a SHA-1 of the user id plus app id, or else a stored value, or
	 * else "unknown".
	 */
	public static String makeUserHash() {
		String userId = LineNoticeConfig.getUserId();
		String appId = LineNoticeConfig.getAppId();
		String userHash = "";
		// With no user id, falls back to the value stored under "pref_user_hash"; this method only
		// reads that key.
		if (StringUtils.isEmpty(userId)) {
			userHash = NoticePreference.loadString("pref_user_hash", "");
		} else {
			// The two ids are joined with no separator, so userId "u1" with appId "a" hashes the
			// string "u1a".
			String sha1 = SHA1.getSHA1(userId + appId);
			userHash = sha1 != null ? sha1 : "";
		}
		// Covers an empty stored value and a null SHA-1 result alike.
		if (StringUtils.isEmpty(userHash)) {
			userHash = "unknown";
		}
		return userHash;
	}
}
