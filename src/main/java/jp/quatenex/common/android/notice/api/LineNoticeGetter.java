/*
 * Fetches one API resource over HTTP GET and turns the response into a NoticeApiResultPack holding
 * either parsed data or a typed NoticeException. getData checks the required config first, then
 * loops: each pass builds a new client, rebuilds the query parameters through makeParams, and
 * reads the response. Only an IOException that the retry handler accepts starts another pass.
 * setJsonHandler must be called before getData so 2xx bodies can be parsed. The protected
 * parameter helpers let subclasses add board timestamps, new-mark terms and category timestamps.
 */
package jp.quatenex.common.android.notice.api;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import jp.quatenex.common.android.notice.LineNoticeConfig;
import jp.quatenex.common.android.notice.board.BoardManager;
import jp.quatenex.common.android.notice.commons.CustomRetryHandler;
import jp.quatenex.common.android.notice.commons.CustomSimpleHttpClient;
import jp.quatenex.android.commons.lang.LogObject;
import jp.quatenex.android.commons.net.NameValuePairList;
import jp.quatenex.android.commons.lang.StringUtils;
import jp.quatenex.common.android.notice.handler.ErrorJsonParser;
import jp.quatenex.common.android.notice.handler.NoticeJsonHandler;
import jp.quatenex.common.android.notice.model.NoticeApiResultPack;
import jp.quatenex.common.android.notice.model.NoticeErrorDto;
import jp.quatenex.common.android.notice.model.NoticeException;
import jp.quatenex.common.android.notice.util.DeviceUtil;
import jp.quatenex.common.android.notice.util.NoticePreference;

import org.json.JSONException;

public class LineNoticeGetter<T> {
	protected final LogObject log = new LogObject("LAN-LineNoticeGetter");

	private NoticeJsonHandler<T> jsonHandler;
	/**
	 * Static and shared by every instance and every T, since error bodies have one format.
	 */
	private static NoticeJsonHandler<NoticeErrorDto>  errorJsonHandler = new NoticeJsonHandler<NoticeErrorDto>(new ErrorJsonParser());
	
	/**
	 * Attempt counter passed to the retry handler; getData resets it on each call.
	 */
	private int retryCount = 0;

	public LineNoticeGetter() {
	}

	public NoticeApiResultPack<T> getData(String url) {
		log.debug("getData url : " + url);
		NoticeApiResultPack<T> result = new NoticeApiResultPack<T>();
		// Fails with ILLEGAL_PARAMETER before any network work if a required config value is
		// empty.
		if (!isValidParams()) {
			return new NoticeApiResultPack<T>(new NoticeException(NoticeException.Type.ILLEGAL_PARAMETER));
		}
		boolean breakWhile = false;
		retryCount = 0;
		do {
			long st = System.currentTimeMillis();
			// Set to end the loop by default; only the accepted-retry branch clears it.
			breakWhile = true;
			log.debug("getData while start breakWhile: " + breakWhile);
			log.debug("getData while start retryCount: " + retryCount);
			// A fresh client and handler per attempt, closed in the finally block below.
			CustomSimpleHttpClient httpClient = new CustomSimpleHttpClient(ApiHelper.getUserAgent());
			httpClient.setHttpRequestRetryHandler( new CustomRetryHandler());
			NameValuePairList params = new NameValuePairList(10);
			// Parameters are rebuilt on every attempt, so values read from preferences are
			// reloaded on a retry.
			makeParams(params);
			try {
				InputStream is = httpClient.get(url, params);
				int rcode = httpClient.getStatusCode();
				log.debug("getData return code:" + rcode);
				// 2xx only counts as success
				if (200 <= rcode && rcode < 300) {
					// If setJsonHandler was never called, this throws NullPointerException, which
					// the generic catch reports as UNKNOWN_ERROR.
					T b = jsonHandler.fromJson(is);
					if(b != null) {
						result.setData(b);
					} else {
						result.setError(new NoticeException(NoticeException.Type.SERVER_ERROR, "api responseData null"));
					}
				} else {
					// If the error parser returns null, getErrorMessage throws and the result
					// becomes UNKNOWN_ERROR rather than SERVER_ERROR.
					NoticeErrorDto error = errorJsonHandler.fromJson(is);
					result.setError(new NoticeException(NoticeException.Type.SERVER_ERROR, error.getErrorMessage()));
				}
			} catch (IOException ioe) {
				log.error("IOException", ioe);
				// Retries only when the config enables the retry policy and the handler accepts
				// this exception at the current count; otherwise the failure is stored as
				// NETWORK_ERROR.
				if(LineNoticeConfig.isUseRetryPolicy() && httpClient.getHttpRequestRetryHandler() != null && httpClient.getHttpRequestRetryHandler().retryRequest(ioe, retryCount)) {
					retryCount++;
					breakWhile = false;
				}else{
					result.setError(new NoticeException(NoticeException.Type.NETWORK_ERROR, ioe));
				}
			} catch (JSONException e) {
				log.error("JSONException", e);
				// Malformed JSON is never retried; it is reported as SERVER_ERROR.
				result.setError(new NoticeException(NoticeException.Type.SERVER_ERROR, e));
			} catch (Exception e) {
				log.error("Exception", e);
				result.setError(new NoticeException(NoticeException.Type.UNKNOWN_ERROR, e));
			} finally {
				try {
					// A failure while closing is only logged, so it cannot replace the result of
					// this attempt.
					httpClient.close();
				} catch (Exception e) {
					Log.e("error", "getData e:" + e);
				}
			}
			log.debug("getData while end breakWhile: " + breakWhile);
			log.debug("getData while end time: " + (System.currentTimeMillis() - st));
		} while (!breakWhile);
		return result;
	}
	
	/**
	 * Checks run in a fixed order and stop at the first empty value, which is the only one logged.
	 */
	protected boolean isValidParams() {
		if (StringUtils.isEmpty(LineNoticeConfig.getLanguage())) {
			log.debug("isValidParams language");
			return false;
		}
		if (StringUtils.isEmpty(LineNoticeConfig.getCountry())) {
			log.debug("isValidParams country");
			return false;
		}
		if (StringUtils.isEmpty(DeviceUtil.getAppVer())) {
			log.debug("isValidParams appVer");
			return false;
		}
		if (StringUtils.isEmpty(DeviceUtil.getPlatformVer())) {
			log.debug("isValidParams platformVer");
			return false;
		}
		if (StringUtils.isEmpty(DeviceUtil.getDevice())) {
			log.debug("isValidParams device");
			return false;
		}
		if (StringUtils.isEmpty(LineNoticeConfig.getMarketCode())) {
			log.debug("isValidParams marketCode");
			return false;
		}
		return true;
	}

	/**
	 * Common parameters are added before the extras; subclasses can override this to add more.
	 */
	protected void makeParams(NameValuePairList params) {
		setCommonParams(params);
		setExtrasParams(params);
	}

	/**
	 * 共通::新規ユーザーについて
	 * 
	 * @param params
	 */
	protected void setCommonParams(NameValuePairList params) {
		// The flag is sent only when true; otherwise no isNewly parameter is sent.
		if (LineNoticeConfig.isNewly()) {
			params.add(ApiHelper.PARAM_ISNEWLY, "true");
		}
	}

	/**
	 * 共通::パラメータ追加についての処理を行うメソッド
	 * 
	 * @param params
	 */
	protected void setExtrasParams(NameValuePairList params) {
		// Every extras entry is sent as its own query parameter; a null map adds nothing.
		Map<String, String> extras = LineNoticeConfig.getExtras();
		if(extras != null) {
			Set<String> keys = extras.keySet();
			for(String key : keys) {
				params.add(key, extras.get(key));
			}
		}
	}
	
	/**
	 * 共通::ボード要求のタイムスタンプ
	 * 
	 * @param params
	 * 
	 * @param sectionCode
	 *            セクションコード
	 */
	protected void setBoardTimeStampParam(NameValuePairList params, String sectionCode) {
		setBoardTimeStampParam(params, sectionCode, null);
	}
	
	/**
	 * 共通::ボード要求のタイムスタンプ
	 * 
	 * @param params
	 * 
	 * @param sectionCode
	 *            セクションコード
	 */
	protected void setBoardTimeStampParam(NameValuePairList params, String sectionCode, String key) {
		// For example, sectionCode "n" reads "board_request_timestamp_n"; a stored 1500 sends
		// "timestamp=1500", or uses key as the name when key is non-null.
		String timeStampKey = "board_request_timestamp_" + sectionCode;
		long timeStamp = NoticePreference.loadLong(timeStampKey, 0);
		// A stored 0, which is also the default when nothing is stored, sends no parameter.
		if(timeStamp != 0) {
			params.add(key == null ? ApiHelper.PARAM_TIMESTAMP : key, timeStamp + "");
		}
	}

	/**
	 * 共通::NEW-ICONの日数
	 * 
	 * @param params
	 * 
	 * @param sectionCode
	 *            セクションコード
	 */
	protected void setBoardNewTermParam(NameValuePairList params, String sectionCode) {
		setBoardNewTermParam(params, sectionCode, null);
	}
	
	/**
	 * 共通::NEW-ICONの日数
	 * 
	 * @param params
	 * 
	 * @param sectionCode
	 *            セクションコード
	 */
	protected void setBoardNewTermParam(NameValuePairList params, String sectionCode, String key) {
		int newTerm = BoardManager.getBoardInfo(sectionCode).newMarkTerm;
		// Zero or negative terms send no parameter.
		if (newTerm > 0) {
			params.add(key == null ? ApiHelper.PARAM_NEWTERM : key, newTerm + "");
		}
	}
	
	/**
	 * 共通::LG
	 * 
	 * @param params
	 * 
	 * @param categoryList
	 *            カテゴリ一覧
	 */
	protected void setLgCategoryParameters(NameValuePairList params, ArrayList<String> categoryList) {

		// Builds one value of the form "cat_ts|" for each non-empty category; for example, ["a",
		// "", "b"] with timestamps 10 and -1 gives "a_10|b|".
		if (categoryList != null && categoryList.size()>0) {
			// カテゴリとタイムスタンプの連結文字列
			StringBuilder sbCategoryAndTimeStamps = new StringBuilder();
			boolean isExist = false;
			// カテゴリ数分ループを行う
			for (int i = 0, lenOfCategory = categoryList.size(); i < lenOfCategory; i++) {
				// カテゴリ取得
				String tempCategory = categoryList.get(i);
				if(!StringUtils.isEmpty(tempCategory)) {
					isExist = true;
					// カテゴリ名の追加
					sbCategoryAndTimeStamps.append(tempCategory);
					// タイムスタンプを取得
					long tempTimeStamp = NoticePreference.getLgCategoryTimestamp(tempCategory);
					// A negative timestamp leaves the category name without the "_ts" suffix.
					if(tempTimeStamp >= 0) {
						// タイムスタンプの追加
						sbCategoryAndTimeStamps.append("_").append(tempTimeStamp);
					}
					// Each entry, including the last one, ends with "|".
					sbCategoryAndTimeStamps.append("|");
				}
			}
			// A list with only empty names sends no parameter at all.
			if(isExist) {
				// パラメータに追加する
				params.add(ApiHelper.PARAM_LGCATEGORY_AND_TIMESTAMP, sbCategoryAndTimeStamps.toString());
				if (LineNoticeConfig.isDebug()) {
					log.debug("setLgCategoryParameters " + sbCategoryAndTimeStamps.toString());
				}
			}
		} else {
			log.debug("lgCategorys not exits");
		}

	}

	/**
	 * Must be set before getData; otherwise 2xx responses end as UNKNOWN_ERROR.
	 */
	public void setJsonHandler(NoticeJsonHandler<T> jsonHandler) {
		this.jsonHandler = jsonHandler;
	}
}
