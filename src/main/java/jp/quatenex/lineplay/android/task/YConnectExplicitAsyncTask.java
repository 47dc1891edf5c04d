/*
 * Verifies a Yahoo ID token off the UI thread through the YConnectImplicit singleton. It uses the
 * client id and nonce read from string resources, plus the ID token, redirect URI and access token
 * captured at construction. doInBackground yields 1 when verification and the token-object call
 * both complete, and 0 when either throws.
 */
package jp.quatenex.lineplay.android.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import jp.co.yahoo.yconnect.YConnectImplicit;
import jp.quatenex.lineplay.android.R;

public class YConnectExplicitAsyncTask extends AsyncTask<String, Integer, Long>{
	
	private static final String TAG = "YConnectExplicitAsyncTask";
	private Activity activity;
	private String clientId;
	private String idTokenString;
	private String redirectUri;
	private String access_token;
	
	public YConnectExplicitAsyncTask(Activity activity, String idTokenString, String redirectUri, String access_token) {
		this.activity = activity;
		// Read once from resources in the constructor, so a null activity throws here.
		clientId = activity.getString(R.string.yahoo_clientId);
		this.idTokenString = idTokenString;
		this.redirectUri = redirectUri;
		this.access_token = access_token;
	}
	
	@Override
	protected Long doInBackground(String... params) {
		YConnectImplicit yConnectExp = YConnectImplicit.getInstance();
		try {
			String nonce = activity.getApplicationContext().getString(R.string.yahoo_nonce);
	    	// Verify the ID Token.
			Log.i(TAG, "Request Access Token and Refresh Token.");
			yConnectExp.verifyIdToken(idTokenString, clientId, nonce, access_token, "3600");
			yConnectExp.getIdTokenObject();
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including resource lookup, gives 0.
			return 0L;
		}
		return 1L;
	}
}
