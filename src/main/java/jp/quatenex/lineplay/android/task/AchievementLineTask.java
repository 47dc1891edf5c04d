/*
 * Posts a LINE feed event from a background thread and reports the outcome to native code on the
 * UI thread. doInBackground takes nine strings by position and nests them as a thumbnail, a
 * template and a per-device URL list inside a content object. It wraps that with sender, channel
 * and event type, and POSTs it as UTF-8 JSON with the SDK access token in a header. The response,
 * or null when building or sending failed, goes to onPostExecute, which calls the success JNI hook
 * on status 200 and the failure hook otherwise.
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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class AchievementLineTask extends AsyncTask<String, Integer, HttpResponse>{
	Context mContext = null;

	public AchievementLineTask(Context context){
		this.mContext = context;
	}

	/**
	 * Expects at least nine strings in this order: thumbnail url, width, height, post text, title,
	 * main text, sub text, Android url, iPhone url. Runs off the UI thread, so the blocking
	 * execute call below does not stall the UI.
	 */
	@Override
	protected HttpResponse doInBackground(String... params){
		// ThumbImage
		String url = params[0];
		String width = params[1];
		String height = params[2];
		// CommonData
		String postText = params[3];
		String titleText = params[4];
		String mainText = params[5];
		String subText = params[6];
		// URL
		String urlAndroid = params[7];
		String urlIphone = params[8];

		JSONObject json_send = new JSONObject();
		JSONObject json_thumb = new JSONObject();
		JSONObject json_template = new JSONObject();
		JSONObject json_content = new JSONObject();
		JSONArray json_jsarray = new JSONArray();
		HttpResponse result = null;

        // The token supplies both the user mid in the body and the channel token header; if it is
        // null, reading token.mid throws inside the try below and the task returns null before any
        // request.
        AccessToken token = LineSdkContextManager.getSdkContext().getAuthManager().getAccessToken();
        // channel id of this app at LINE
        int channelId = 0;

		// If any put or parse here throws, no request is sent and null is returned.
		try {
			json_thumb.put("url", url);
			// Width and height are sent as numbers, so "120" becomes 120.0; a non-numeric value
			// throws NumberFormatException and ends the task with null.
			json_thumb.put("width", Double.parseDouble(width));
			json_thumb.put("height", Double.parseDouble(height));

			json_template.put("titleText", titleText);
			json_template.put("mainText", mainText);
			json_template.put("subText", subText);

			JSONObject json_u1, json_u2;
			json_u1 = new JSONObject();
			json_u1.put("device", "ANDROID");
			json_u1.put("targetUrl", urlAndroid);
			json_u2 = new JSONObject();
			json_u2.put("device", "IPHONE");
			json_u2.put("targetUrl", urlIphone);
			json_jsarray.put(json_u1);
			json_jsarray.put(json_u2);

			json_content.put("apiVer", 2);
			json_content.put("cmd", "create");
			json_content.put("channelId", channelId);
			json_content.put("userMid", token.mid);
			json_content.put("thumbnail", json_thumb);
			json_content.put("template", json_template);
			json_content.put("url", json_jsarray);
			json_content.put("feedNo", 4);
			json_content.put("postText", postText);
			json_content.put("region", Locale.getDefault());
			json_content.put("device", "android:" + Build.VERSION.RELEASE);

			json_send.put("from", token.mid);
			json_send.put("toChannel", "1341209950");// toChannel
			json_send.put("eventType", "134068900600015603");// eventType
			json_send.put("content", json_content);

		}catch (Exception e){
			e.printStackTrace();
			return null;
		}

		DefaultHttpClient client = new DefaultHttpClient();
		// The request goes to whatever URL AppConfig.serverUrl returns for this default endpoint.
		HttpPost httpPost = new HttpPost(AppConfig.serverUrl("https://channel-apis.line.quatenex.jp/v1/events"));

		httpPost.addHeader("X-Line-ChannelToken", token.accessToken);
		httpPost.addHeader("Content-Type", "application/json");
        HttpEntity entity = null;
		try {
			CustomLog.d("PostLineTask", json_send.toString());

			entity = new StringEntity(json_send.toString(), "UTF-8");
			httpPost.setEntity(entity);
			result = client.execute(httpPost);
			// The body is copied into memory here because the finally block shuts the connection
			// manager down, after which the streamed entity could no longer be read in
			// onPostExecute.
			if (result.getEntity() != null) {
				result.setEntity(new BufferedHttpEntity(result.getEntity()));
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			client.getConnectionManager().shutdown();
		}

		// Null when the body could not be built or execute threw, and onPostExecute has to cope with that.
		return result;
	}

	/**
	 * A null result makes getStatusLine throw at once, which lands in the outer catch and reports
	 * failure with code 0 and an empty reason.
	 */
	@Override
	protected void onPostExecute(HttpResponse result){
		super.onPostExecute(result);
		StatusLine statusLine = null;

		try{
			CustomLog.d("PostLineTask", "HttpClient : " + result.getStatusLine());

			statusLine = result.getStatusLine();

			if(statusLine.getStatusCode() == 200){
				// 成功
				PfQueueEvent.getInstance().CallSucceedAchievementLineJNI(statusLine.getStatusCode(), result.getStatusLine().getReasonPhrase());
			}else{
				// 失敗
				PfQueueEvent.getInstance().CallFailedAchievementLineJNI(statusLine.getStatusCode(), result.getStatusLine().getReasonPhrase());
			}

            // The body is read only for logging, after the JNI callback has fired; a read failure
            // is caught locally, so it never triggers the failure callback, and line stays empty.
            BufferedReader rd = null;
            String line = new String();
            try
            {
                if (result != null)
                {
                    rd = new BufferedReader(new InputStreamReader(result.getEntity().getContent(), "utf-8"));
                    String readLine = null;
                    while ((readLine = rd.readLine()) != null)
                    {
                        line += readLine;
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            CustomLog.d("PostLineTask","HttpClient : " + line);

		}catch (Exception e){
			e.printStackTrace();
			// statusLine is still null when result was null or had no status line; otherwise the
			// exception came after the status was known, for example from a callback, and the real
			// code is reported.
			if(statusLine == null){
				// no response at all when the request failed
				String reason = (result != null && result.getStatusLine() != null) ? result.getStatusLine().getReasonPhrase() : "";
				PfQueueEvent.getInstance().CallFailedAchievementLineJNI(0, reason);
			}else{
				PfQueueEvent.getInstance().CallFailedAchievementLineJNI(statusLine.getStatusCode(), result.getStatusLine().getReasonPhrase());
			}
		}
	}
}
