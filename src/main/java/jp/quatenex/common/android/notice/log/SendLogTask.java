/*
 * Sends one log entry as a form POST and reports the outcome through the callback of
 * NoticeAsyncTask. getApiResult builds a new HTTP client with the API user agent and posts
 * category and message to the error log URL. It turns the answer into a NoticeApiResultPack: a
 * status below 300 gives the whole JSON object as text, and any other status gives a SERVER_ERROR.
 */
package jp.quatenex.common.android.notice.log;

import java.io.IOException;
import java.io.InputStream;

import jp.quatenex.android.commons.net.NameValuePairList;
import jp.quatenex.common.android.notice.LineNoticeCallback;
import jp.quatenex.common.android.notice.api.ApiHelper;
import jp.quatenex.common.android.notice.bo.NoticeAsyncTask;
import jp.quatenex.common.android.notice.commons.CustomSimpleHttpClient;
import jp.quatenex.common.android.notice.handler.ErrorJsonParser;
import jp.quatenex.common.android.notice.handler.NoticeJsonHandler;
import jp.quatenex.common.android.notice.handler.NoticeJsonParser;
import jp.quatenex.common.android.notice.model.NoticeApiResultPack;
import jp.quatenex.common.android.notice.model.NoticeErrorDto;
import jp.quatenex.common.android.notice.model.NoticeException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POSTs a log line (form fields category and message) to the log API; the result is the answer's
 * JSON text.
 */
public class SendLogTask extends NoticeAsyncTask<String> {
	private final String category;
	private final String message;

	public SendLogTask(String category, String message, LineNoticeCallback<String> callback) {
		super(callback);
		this.category = category;
		this.message = message;
	}

	@Override
	protected NoticeApiResultPack<String> getApiResult() {
		NoticeApiResultPack<String> result = new NoticeApiResultPack<String>();
		// A new client is made on each call, and the finally block closes it on every path,
		// including parse errors.
		CustomSimpleHttpClient httpClient = new CustomSimpleHttpClient(ApiHelper.getUserAgent());
		NameValuePairList params = new NameValuePairList(2);
		params.add("category", category);
		params.add("message", message);
		try {
			InputStream is = httpClient.post(ApiHelper.getErrorLogUrl(), params);
			// For example, a 200 answer has its body parsed as data, while a 404 answer has its
			// body parsed as an error body.
			if (httpClient.getStatusCode() < 300) {
				result.setData(new NoticeJsonHandler<String>(new NoticeJsonParser<String>() {
					@Override
					public String parse(JSONObject json) {
						return json.toString();
					}
				}).fromJson(is));
			} else {
				NoticeErrorDto error = new NoticeJsonHandler<NoticeErrorDto>(new ErrorJsonParser()).fromJson(is);
				// When the error body yields no NoticeErrorDto, the message falls back to the
				// status, for example "HTTP 500".
				result.setError(new NoticeException(NoticeException.Type.SERVER_ERROR,
						error == null ? "HTTP " + httpClient.getStatusCode() : error.getErrorMessage()));
			}
		} catch (IOException e) {
			// Transport failures become NETWORK_ERROR, while a body that is not valid JSON is
			// treated as a server fault.
			result.setError(new NoticeException(NoticeException.Type.NETWORK_ERROR, e));
		} catch (JSONException e) {
			result.setError(new NoticeException(NoticeException.Type.SERVER_ERROR, e));
		} finally {
			httpClient.close();
		}
		return result;
	}
}
