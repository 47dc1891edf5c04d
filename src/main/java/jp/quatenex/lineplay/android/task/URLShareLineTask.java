/*
 * Posts a link-share event. Seven string arguments give the thumbnail, post text, title,
 * description and web URL. doInBackground packs them into a JSON event with a text template and
 * one target URL each for Android and iPhone, then POSTs it to the events endpoint with the
 * current LINE access token. The mType given at construction is passed back in every PfQueueEvent
 * URL-share callback. Local failures are reported with true from the worker thread and signalled
 * by a null result; onPostExecute on the UI thread reports HTTP 200 as success and other statuses
 * as failure with false.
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
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class URLShareLineTask extends AsyncTask<String, Integer, HttpResponse> {

	private static final String TAG = "URLShareLineTask";
	Context mContext = null;
	/**
	 * Set by the caller and passed unchanged to each callback.
	 */
	int mType = 0;

	public URLShareLineTask(Context context, int type) {
		mContext = context;
		mType = type;
	}

	@Override
	protected HttpResponse doInBackground(String... param) {
		// Callers must pass at least seven values in this order.
		String imgURL = param[0];
		String imgWidth = param[1];
		String imgHeight = param[2];
		String postText = param[3];
		String title = param[4];
		String description = param[5];
		String webURL = param[6];

		JSONObject jsonBody = new JSONObject();
		JSONObject thumbnail = new JSONObject();
		JSONObject template = new JSONObject();
		JSONObject content = new JSONObject();

		AccessToken accessToken = LineSdkContextManager.getSdkContext().getAuthManager().getAccessToken();

		try{
			// Thumbnail presence depends on the sizes, not the URL: both non-zero, for example
			// "120" and "90", gives a thumbnail and feedNo 4, while either one "0" gives feedNo 3.
			// A null or non-numeric size throws here, so even a text-only share needs numeric
			// sizes.
			if (Double.parseDouble(imgWidth) != 0.0 && Double.parseDouble(imgHeight) != 0.0){
				thumbnail.put("url", imgURL);
				thumbnail.put("width", Double.parseDouble(imgWidth));
				thumbnail.put("height", Double.parseDouble(imgHeight));
				content.put("thumbnail", thumbnail);
				content.put("feedNo", 4);
			}else{
				content.put("feedNo", 3);
			}
			
			template.put("titleText", title);
			template.put("mainText", description);
			// The web URL serves as the template's sub text and as each device's target below.
			template.put("subText", webURL);
			 
			JSONArray urlArray = new JSONArray();
			
			JSONObject android_device = new JSONObject();
			JSONObject ios_device = new JSONObject();
			
			android_device.put("device", "ANDROID");
			android_device.put("targetUrl", webURL);
				
			ios_device.put("device", "IPHONE");
			ios_device.put("targetUrl", webURL);
			
			// The array holds Android first, then iPhone.
			urlArray.put(android_device);
			urlArray.put(ios_device);
			
			content.put("apiVer", 2);
			content.put("cmd", "create");
			content.put("channelId", 1350636423);
			content.put("userMid", accessToken.mid);
			content.put("postText", postText);
			content.put("region", Locale.getDefault());
			content.put("device", "android:" + Build.VERSION.RELEASE);
			
			content.put("template", template);
			content.put("url", urlArray);

			jsonBody.put("content", content);
			jsonBody.put("from", accessToken.mid);
			jsonBody.put("toChannel", "1341209950");
			jsonBody.put("eventType", "134068900600015603");
		} catch(Exception e){
			e.printStackTrace();
			PfQueueEvent.getInstance().CallFailedURLShareLineJNI(mType, true);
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
			CustomLog.d(TAG, jsonBody.toString());
            StringEntity entity = new StringEntity(jsonBody.toString(), "UTF-8");
            httpPost.setEntity(entity);
			// Call API Request
			response = httpClient.execute(httpPost);
			if (response.getEntity() != null) {
				// Buffering keeps the body readable in onPostExecute after the connection manager
				// is shut down in finally.
				response.setEntity(new BufferedHttpEntity(response.getEntity()));
			}
			
		} catch (Exception e) {
            e.printStackTrace();
            // Reset to null so onPostExecute, which returns early on null, does not report a
            // second time.
            response = null;
	    	PfQueueEvent.getInstance().CallFailedURLShareLineJNI(mType, true);
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return response;
	}
	
	@Override
	protected void onPostExecute(HttpResponse response) {
		super.onPostExecute(response);
		try {
			// Null means doInBackground has already reported the failure.
			if (null == response) {
				return;
			}
			// LINE APIからの結果が取得できたかをチェック
			CustomLog.d(TAG, "HttpClient : " + response.getStatusLine());
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == 200) {                    
		    	PfQueueEvent.getInstance().CallSucceedURLShareLineJNI(mType, true);
			}else{
		    	PfQueueEvent.getInstance().CallFailedURLShareLineJNI(mType, false);
			}
			StringBuffer buf = new StringBuffer();
			if (null != response) {
				// Held outside the try so the finally block can close it even when reading fails.
				BufferedReader reader = null;
				try {
					 reader = new BufferedReader(
					  new InputStreamReader(
					    response.getEntity().getContent(), "utf-8"));

					 String line;
					 while (null != (line = reader.readLine())) {
					  buf.append(line);
					 }
					} catch (Exception e) {
					 e.printStackTrace();
					} finally {
					 if (null != reader) {
					  try {
					   reader.close();
					  } catch (Exception e) {
					   e.printStackTrace();
					  }
					 }
					}
			}

			// The body is used only for the debug log.
			CustomLog.d(TAG, "HttpClient : " + buf.toString());
		}catch (Exception e) {
            e.printStackTrace();
	    	// Any unexpected error after the null check is reported as a local failure with true.
	    	PfQueueEvent.getInstance().CallFailedURLShareLineJNI(mType, true);
		}
	}

}
