/*
 * Sends the same four-argument JSON event as the invite flow to the events endpoint with the
 * current LINE access token, but reports through the PostLine callbacks, which carry the HTTP
 * status code and reason phrase. Unlike the other tasks, doInBackground reports nothing itself. A
 * request-building failure returns null, and so does a transport failure in execute.
 * onPostExecute, on the UI thread, turns the outcome into a callback and uses code 0 when no
 * status line exists.
 */
package jp.quatenex.lineplay.android.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.veldemex.message.PfQueueEvent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Locale;

import jp.line.android.sdk.LineSdkContextManager;
import jp.line.android.sdk.model.AccessToken;
import jp.quatenex.android.commons.AppConfig;
import jp.quatenex.lineplay.android.common.util.CustomLog;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class PostLineTask extends AsyncTask<String, Integer, HttpResponse> {
	
	Context mContext = null;
	public PostLineTask(Context context) {
		mContext = context;
	}

	@Override
	protected HttpResponse doInBackground(String... param) {
		// Callers must pass at least four values in this order: image URL, width, height, post
		// text.
		String imgURL = param[0];
		String imgWidth = param[1];
		String imgHeight = param[2];
		String postText = param[3];

		JSONObject jsonBody = new JSONObject();
		JSONObject photo = new JSONObject();
		JSONObject content = new JSONObject();

		AccessToken accessToken = LineSdkContextManager.getSdkContext().getAuthManager().getAccessToken();

		try{
			// A non-empty URL gives a photo with parsed sizes and feedNo 5; otherwise feedNo 3. A
			// null or non-numeric size throws into the catch.
			if (imgURL != null && !imgURL.equals("")){
				photo.put("url", imgURL);
				photo.put("width", Double.parseDouble(imgWidth));
				photo.put("height", Double.parseDouble(imgHeight));
				content.put("photo", photo);
				content.put("feedNo", 5);
			}else{
				content.put("feedNo", 3);
			}
			
			content.put("apiVer", 2);
			content.put("cmd", "create");
			content.put("channelId", 1350636423);
			content.put("userMid", accessToken.mid);
			content.put("postText", postText);
			content.put("region", Locale.getDefault());
			content.put("device", "android:" + Build.VERSION.RELEASE);

			jsonBody.put("content", content);
			jsonBody.put("from", accessToken.mid);
			jsonBody.put("toChannel", "1341209950");
			jsonBody.put("eventType", "134068900600015603");
		} catch(Exception e){
			e.printStackTrace();
			// Returning null defers the failure report to onPostExecute, which finds no status
			// line and reports code 0.
			return null;
		}
		
		// HTTP Client生成
		DefaultHttpClient httpClient = null;
		httpClient = new DefaultHttpClient();
		
		HttpPost httpPost = new HttpPost(AppConfig.serverUrl("https://channel-apis.line.quatenex.jp/v1/events"));
		httpPost.addHeader("X-Line-ChannelToken", accessToken.accessToken);
		httpPost.addHeader("Content-Type","application/json");
		
		HttpResponse response = null;
		
		try {
        	CustomLog.d("PostLineTask", jsonBody.toString());
            StringEntity entity = new StringEntity(jsonBody.toString(), "UTF-8");
            httpPost.setEntity(entity);
			// Call API Request
			response = httpClient.execute(httpPost);
			// Buffering keeps the body readable in onPostExecute after the finally block shuts
			// down the connection manager.
			if (response.getEntity() != null) {
				response.setEntity(new BufferedHttpEntity(response.getEntity()));
			}
			
		} catch (Exception e) {
            // response is not reset here, so if execute returned before a later step threw,
            // onPostExecute still receives that status.
            e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return response;
	}
	
	@Override
	protected void onPostExecute(HttpResponse response) {
		super.onPostExecute(response);
		// Declared outside the try so the catch can tell whether a status was read before the
		// failure.
		StatusLine statusLine = null;
		try {
			// LINE APIからの結果が取得できたかをチェック
			CustomLog.d("PostLineTask", "HttpClient : " + response.getStatusLine());
			statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			// 200 reports success and anything else reports failure; both pass the code with its
			// reason phrase, for example 404 and the server's phrase.
			if (statusCode == 200) {
				PfQueueEvent.getInstance().CallSucceedPostLineJNI(statusLine.getStatusCode(), response.getStatusLine().getReasonPhrase());
			}else{
				PfQueueEvent.getInstance().CallFailedPostLineJNI(statusLine.getStatusCode(), response.getStatusLine().getReasonPhrase());
			}
			// The body is collected only for the debug log; read errors are printed and leave the
			// reported result unchanged.
			StringBuffer buf = new StringBuffer();
			if (null != response) {
				try {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(response.getEntity().getContent(), "utf-8"));

					String line;
					while (null != (line = reader.readLine())) {
						buf.append(line);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			CustomLog.d("PostLineTask", "HttpClient : " + buf.toString());
		}catch (Exception e) {
            e.printStackTrace();
            if (statusLine == null) {
            	// no response at all (e.g. the request failed)
            	PfQueueEvent.getInstance().CallFailedPostLineJNI(0, response == null ? "" : response.getStatusLine().getReasonPhrase());
            }else{
				// A status was read but a later step threw, so failure is reported with that
				// status; if the success callback itself threw, this reports 200.
				PfQueueEvent.getInstance().CallFailedPostLineJNI(statusLine.getStatusCode(), response.getStatusLine().getReasonPhrase());
            }
		}
	}

}
