/*
 * Fetches the newest Android announcement from a notice board web service off the main thread and
 * shows its title in an inbox-style notification. doInBackground maps the app language to a board
 * code and requests one JSON item. It parses the first document into a NoticeData. onPostExecute
 * sets that title as the summary text and passes the built notification to
 * SystemNotificationManager. Any failure yields a null result, so the notification is still
 * updated, just without a summary.
 */
package jp.quatenex.lineplay.android.task;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import jp.quatenex.android.commons.AppConfig;
import jp.quatenex.android.commons.net.NameValuePairList;
import jp.quatenex.android.commons.net.SimpleHttpClient;
import jp.quatenex.lineplay.android.LineplayApplication;
import jp.quatenex.lineplay.android.push.SystemNotificationManager;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetNoticeTask extends AsyncTask<String, Integer, GetNoticeTask.NoticeData> {
	Context mContext = null;
	Notification.Builder mBuilder = null;
	Notification.InboxStyle inboxStyle = null;
	NotificationManager manager = null;
	
	/**
	 * Filled only after all three fields parse; otherwise doInBackground returns null instead.
	 */
	public class NoticeData
	{
		String title;
		String contentsSnippet;
		String userNick;
	}
	
	public GetNoticeTask(Context context, Notification.Builder builder, Notification.InboxStyle style, NotificationManager manager){
		mContext = context;
		mBuilder = builder;
		inboxStyle = style;
		this.manager = manager;
	}
	@Override
	protected GetNoticeTask.NoticeData doInBackground(String... params) {
    	SimpleHttpClient httpClient = new SimpleHttpClient();
    	String languageCode = LineplayApplication.getAppLanguageType();
        Log.d("GetNoticeTask", "languageCode : " + languageCode);
        // Maps "zh-CN" to "zh" and "zh" to "zh-hant"; the else keeps a value just set to "zh" from
        // being remapped again. Other codes pass through unchanged, e.g. "ja" stays "ja".
        if(languageCode.equals("zh-CN")) languageCode = "zh";
        else if(languageCode.equals("zh")) languageCode = "zh-hant";
        Log.d("GetNoticeTask", "languageCode : " + languageCode);
        
        HttpResponse res = null;
        NameValuePairList param = new NameValuePairList();
        // Page 1 with a page size of 1 asks for just the latest notice.
        param.add("page", "1");
        param.add("pageSize", "1");
        param.add("format", "json");
        String sHost = "http://notice-api.example/mobile/board/lineplay.announce.android/" + languageCode;
        try {
            if (AppConfig.isDebug()) {
                Log.v("PopupNotice", "PopupNotice request: " + sHost + " " + param);
            }
            // A failed request is only logged, leaving res null so the else branch below closes
            // the client and null is returned.
            res = httpClient.get(sHost, param);
        } catch (Exception e){
            e.printStackTrace();
        }
        
        GetNoticeTask.NoticeData data = null;
        
        if(res != null){
        	try{
        		String json = new String();
        		Log.e("GetNoticeTask", "HttpClient : " + res.toString());
        		BufferedReader bufreader = new BufferedReader(new InputStreamReader(res.getEntity().getContent(),"utf-8"));
        		
        		String line = "";
        		// Lines are joined without separators, which JSON parsing tolerates because
        		// newlines outside strings are only whitespace.
        		while((line = bufreader.readLine()) != null) {
        			json = json + line;
        		}
        		JSONObject jsonObj = new JSONObject(json);
        		
        		JSONObject jboard = jsonObj.getJSONObject("jboard");
        		JSONArray jry_doc = jboard.getJSONArray("documents");
        		
        		// An empty documents array makes this throw, and the catch leaves data null.
        		JSONObject document = jry_doc.getJSONObject(0);     // only the first notice document
        		
        		data = new NoticeData();
        		data.title = document.getString("title");
        		data.contentsSnippet = document.getString("contentsSnippet");
        		data.userNick = document.getString("userNick");
        		
        	} catch(Exception e){
        		e.printStackTrace();
        	} finally{
        		// Runs whether parsing succeeded or failed, draining the response entity before
        		// closing the client.
        		if (httpClient != null) {
        			SimpleHttpClient.consumeContent(res);
        			httpClient.close();
        		}
        	}
        } else {
        	httpClient.close();
        }
        
		return data;
	}

		@Override
		protected void onPostExecute(GetNoticeTask.NoticeData result) {
			super.onPostExecute(result);
			
			try {
					
				// A null result skips the summary, but the notification is still rebuilt and
				// posted.
				if(result != null) {
					inboxStyle.setSummaryText(result.title);
				}
				
				SystemNotificationManager.updateNotification(mContext, inboxStyle.build());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
}
