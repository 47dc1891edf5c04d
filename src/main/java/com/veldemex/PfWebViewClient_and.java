/*
 * Routes navigation in an Android WebView and reports page state to
 * PfQueueEvent.CallOnWebViewNotifyJNI, tagging each such event with mWebViewType.
 * shouldOverrideUrlLoading hands mail and custom-scheme links to other activities, sends PDFs to
 * an online viewer, and turns a Yahoo redirect into a setSocialToken JSON message via
 * YConnectImplicit. It forwards arts, LINEPLAY and protect scheme URLs as events. onPageStarted
 * starts a ConnectionTimeoutHandler that reports error if progress has not reached 100 within 60
 * seconds, and onPageFinished cancels it. The flags mCSUrlLoad and mSocialUrlLoad are set while a
 * URL is routed and are consumed by the next onPageFinished.
 */
package com.veldemex;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.text.format.Time;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veldemex.message.PfQueueEvent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import jp.co.yahoo.yconnect.YConnectImplicit;
import jp.quatenex.lineplay.android.LinePlay;
import jp.quatenex.lineplay.android.R;
import jp.quatenex.lineplay.android.common.util.CustomLog;

import org.json.JSONObject;

public class PfWebViewClient_and extends WebViewClient{
	private int  mWebViewType 		= 0;
	/**
	 * Stays 0 with the one-argument constructor; values of 2 or more enable social login page
	 * detection and cache clearing after each finished page.
	 */
	private int  mPfWebViewType 	= 0;
	/**
	 * Set while routing a customer-support URL and cleared by the next onPageFinished after it
	 * sends the inquery event.
	 */
	private boolean mCSUrlLoad 		= false;
	private boolean mSocialUrlLoad	= false;
	/**
	 * Timer for the current page load: replaced by each onPageStarted and cancelled on finish and
	 * in finalize.
	 */
	private ConnectionTimeoutHandler timeoutHandler = null;
	public static int PAGE_LOAD_PROGRESS = 0;
	
	public PfWebViewClient_and(final int type)
	{
		mWebViewType = type;
	}
	public PfWebViewClient_and(final int type, final int pfType)
	{
		mWebViewType   = type;
		mPfWebViewType = pfType;
	}

	public int getPfWebViewType(){
		return mPfWebViewType;
	}
	
	@Override
	protected void finalize() throws Throwable {
		CustomLog.d( "PfWebViewClient_and", "finalize" );
		// cancel(true) keeps onPostExecute from running, so a timeout error is not posted for a
		// client being collected.
		if( timeoutHandler != null ) {
			timeoutHandler.cancel( true );
		}
		super.finalize();
	}
	
	/**
	 * Returning true consumes the URL so the WebView does not load it, while false lets it
	 * navigate. The checks run in order and the first match returns, so mailto and .pdf URLs never
	 * reach the scheme routing.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView  view, String url) {
		CustomLog.d( "PfWebViewClient_and", "shouldOverrideUrlLoading Android url:" + url);
		
		// mailto가 anchor 태그일 경우 처리 
		if (url.startsWith("mailto:")) {
			// If no activity handles ACTION_SENDTO, the exception is only printed and the URL is
			// still consumed.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
			try {
				((Activity)LinePlay.getJavaActivity()).startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			return true;
		}
		
		if (url.startsWith("linefortune://")) {
			try {
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				((Activity)LinePlay.getJavaActivity()).startActivity(myIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return true ;
		}
		
		if( url.endsWith(".pdf")){
			view.loadUrl("https://docs.google.com/viewer?url="+url);
			return true;
		}
		
		// Set to 0 when a scheme branch below handles the URL; the final return maps 0 to true and
		// 1 to false.
		byte check = 1;
		
		// Support hosts only set the flag; the page still loads, and onPageFinished sends inquery
		// afterwards.
		if( url.contains( "lg-cs.line.me" ) ) {
			mCSUrlLoad = true;
		}
		if( url.contains( "contact.line.me" ) || url.contains( "contact-cc.line.me" ) || url.contains( "contact-cc.line-beta.me" ) ) {
			mCSUrlLoad = true;
		}
		
		// Yahoo 회원로그인 redirect url일 경우 Login 처리
		if( url.startsWith(LinePlay.getContext().getString(R.string.yahoo_uriScheme) ) ){
			// The configured state string is also passed as the nonce. parseAuthorizationResponse
			// reads the redirect URI, after which the token getters below are read.
			try{
				YConnectImplicit yconnect = YConnectImplicit.getInstance();
				Uri yahooResponseData = Uri.parse(url);
				
				String yahooState = LinePlay.getContext().getString(R.string.yahoo_state);
				String yahooRedirectUri = LinePlay.getContext().getString(R.string.yahoo_redirect_uri);
				String yahooNonce = yahooState;
				yconnect.parseAuthorizationResponse(yahooResponseData, yahooRedirectUri, yahooNonce);
				
				final String accessToken = yconnect.getAccessToken();
				final long accessTokenExpiresIn = yconnect.getAccessTokenExpiration();
				final String IdToken = yconnect.getIdToken();
				final long currentTime = System.currentTimeMillis();
				
				JSONObject json = new JSONObject();
				JSONObject args = new JSONObject();
	    		args.put("uid", "");
	    		args.put("provider", "YJ");
	    		args.put("accessToken", accessToken);
	    		args.put("refreshToken", "");
	    		args.put("secretToken", "");
	    		// Converts a relative lifetime to an absolute epoch time in milliseconds: with
	    		// currentTime 1,000,000 and an expiration of 3600 it is 1,000,000 + 3,600,000 =
	    		// 4,600,000.
	    		args.put("expiresIn", currentTime+(accessTokenExpiresIn*1000));
	    		args.put("secretToken", "null");
	    		args.put("successCallbackKey", "null");
	    		args.put("failCallbackKey", "null");
	    		
	    		json.put("type", "Lineplay");
	    		json.put("method", "setSocialToken");
	    		json.put("data", args);

	    		PfQueueEvent.getInstance().CallYahooLoginComplete(json.toString());
		    	
		    	return true;
		    }catch(Exception e){
		    	// Any parse or JSON failure reports error and still consumes the redirect URL.
		    	e.printStackTrace();
		    	PfQueueEvent.getInstance().CallOnWebViewNotifyJNI("arts", "error", mWebViewType);
		    	return true;
		    }
		}
		
		// Runs for every URL reaching this point, before scheme routing, so a login page that
		// loads normally still sets mSocialUrlLoad.
		checkSocialLoginPage( url );
		String params[] = url.split("://");
		//Example URL 
		//params[0] : ARTS | LINEPLAY | CUSTOMERSERVICE
		//params[1] : eventname | function(type) : eventname
		if ( params.length > 1 ) {
			if( params[0].equalsIgnoreCase("arts") ) {
				PfQueueEvent.getInstance().CallOnWebViewNotifyJNI( params[0], params[1], mWebViewType );
				check = 0;
			} 
			else if( params[0].equalsIgnoreCase("LINEPLAY") ) {
				try {
					// Decoding happens before the split, so an encoded :// becomes a separator,
					// which the loop below rejoins.
					url = URLDecoder.decode( url, "UTF-8" );	// URLDecoding
				} catch( UnsupportedEncodingException e ) {
					CustomLog.d( "PfWebViewClient_and","URLDecoder error:" + e.toString() );
				}
				
				String[] urlParams = url.split("://");
				CustomLog.d( "PfWebViewClient_and", "url:" + url);
				
				String subAction = "";
				if (  urlParams.length > 2 ) {
					for(int i=1; i<urlParams.length; i++) {
						subAction += urlParams[i];
						if(i != urlParams.length-1)
							subAction += "://";
					}
				} else {
					subAction = urlParams[1];
				}
				
				// The scheme is upper-cased here, while the protect branch passes it as written.
				PfQueueEvent.getInstance().CallOnWebViewNotifyJNI( urlParams[0].toUpperCase(), subAction, mWebViewType );
				check = 0;
			} 
			else if( params[0].equalsIgnoreCase("protect") ){
				try {
					url = URLDecoder.decode( url, "UTF-8" );	// URLDecoding
				} catch( UnsupportedEncodingException e ) {
					CustomLog.d( "PfWebViewClient_and","URLDecoder error:" + e.toString() );
				}
				String[] urlParams = url.split("://");
				CustomLog.d( "PfWebViewClient_and", "url:" + url);
				
				String subAction = "";
				if (  urlParams.length > 2 ) {
					for(int i=1; i<urlParams.length; i++) {
						subAction += urlParams[i];
						if(i != urlParams.length-1)
							subAction += "://";
					}
				} else {
					subAction = urlParams[1];
				}
				
				PfQueueEvent.getInstance().CallOnWebViewNotifyJNI( urlParams[0], subAction, mWebViewType );
				check = 0;
			}
			else if( params[0].equalsIgnoreCase("market")){
				LinePlay.gotoGooglePlayStoreUrl( url.toString() );		
				check = 0;
			}
			else if (url.startsWith("https://fortune.line.me/redirect")){
				Uri target = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, target);
				LinePlay.mActivity.startActivity(intent);
				check = 0;
			}			
			else if(params[0].equalsIgnoreCase("intent")){
				Intent intent;
				try {
					// BROWSABLE plus a cleared component and selector make the intent resolve only
					// through browsable intent filters. A null result returns false, and any
					// exception is printed and the URL consumed.
					intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
			        if (intent != null) {
			        	intent.addCategory(Intent.CATEGORY_BROWSABLE);
			        	intent.setComponent(null);
			        	intent.setSelector(null);
			        	((Activity) LinePlay.getJavaActivity()).startActivity(intent);
			    		return true;
			        }
			        return false;
			    } catch (Exception e) {
			    	e.printStackTrace();
			    	return true;
			    }
			}
		} 
		
		if( check == 0 ) {
			return true;
		} else {
			return false;
		}
		
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		CustomLog.d( "PfWebViewClient_and", "onPageStarted:" + url );
		
        PfQueueEvent.getInstance().CallOnWebViewNotifyJNI("arts", "loading", mWebViewType);
		// The previous timer is cancelled before a new one starts, so each client tracks one
		// timeout task at a time.
		if( timeoutHandler != null ) {
			timeoutHandler.cancel( true );
		}
		timeoutHandler = new ConnectionTimeoutHandler( LinePlay.getContext(), view, mWebViewType );
		timeoutHandler.execute();
        super.onPageStarted(view, url, favicon);
	} 

	@Override
	public void onPageFinished(WebView view, String url) {
		CustomLog.d( "PfWebViewClient_and", "onPageFinished:" + url  );
		PfQueueEvent.getInstance().CallOnWebViewNotifyJNI("arts", "loaded", mWebViewType);
		
		// Once cancelled, the task's onPostExecute does not run, so a finished page never later
		// reports a timeout.
		if( timeoutHandler != null ) {
			timeoutHandler.cancel( true );
		}
		
		if( mCSUrlLoad ) {
			CustomLog.d( "PfWebViewClient_and", "enquiry form:" + url  );
			PfQueueEvent.getInstance().CallOnWebViewNotifyJNI("arts", "inquery", mWebViewType);
			mCSUrlLoad = false;
		}
		
		if( mSocialUrlLoad ){
			CustomLog.d( "PfWebViewClient_and", "checkSocialLoginPage:" + url );
			PfQueueEvent.getInstance().CallOnWebViewNotifyJNI("arts", "visibleWebView", mWebViewType);
			mSocialUrlLoad = false;
		}
		
		// Shorter URLs cannot equal the 39-character logout prefix, and substring(0, 39) would
		// throw on them, so they return early with the same cache handling.
		if( url.length() < 39 ){
			super.onPageFinished(view, url);
			// clearCache(true) also removes disk files; this runs only for pf types 2 and above.
			if(mPfWebViewType>=2){
				view.clearCache(true);
			}
			return;
		}
		if( "http://login.sina.com.cn/sso/logout.php".equals( url.substring(0, 39) ) ) {
			PfQueueEvent.getInstance().CallOnWebViewNotifyJNI("arts", "closeWebview", mWebViewType);
		}
		super.onPageFinished(view, url);
		if(mPfWebViewType>=2){
			view.clearCache(true);
		}
	}
	
	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}
	
	/**
	 * Only for pf types 2 and above, flags URLs containing the listed login or authorization
	 * paths, so onPageFinished sends visibleWebView once.
	 */
	private void checkSocialLoginPage( String url ){
		if(mPfWebViewType < 2){
			return;
		}
		// facebook login page
		if( url.contains("facebook.com/login") ){
			mSocialUrlLoad = true;
		} else if( url.contains("facebook.com/dialog/oauth") ){ // facebook oAuth page
			mSocialUrlLoad = true;
		} else if( url.contains("facebook.com/v2.0/dialog/oauth") ){ // facebook oAuth page
			mSocialUrlLoad = true;
		} else if( url.contains("facebook.com/help") ){ // facebook forgotPassword
			mSocialUrlLoad = true;
		} else if( url.contains("twitter.com/oauth/authorize") ){ // twitter oAuth page
			mSocialUrlLoad = true;
		} else if( url.contains("api.t.sina.com.cn/oauth2") ){ // sina login page
			mSocialUrlLoad = true;
		} else if( url.contains("api.weibo.com/oauth2") ){ // sina oAuth page
			mSocialUrlLoad = true;
		} else if( url.contains("appleid.apple.com/auth") ){ // apple login page
			mSocialUrlLoad = true;
		}
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		CustomLog.d( String.valueOf(errorCode), description );
		// Negative codes are the WebViewClient ERROR_* load failures. They replace the page with
		// an inline message and report error, while other codes get the default handling.
		if(errorCode < 0) {
			view.loadData("<html><body style='background: white;'><p style='color: black;'>Unable to load information. Please " +
					"check if your network connection is working properly or try again later. "+
					 "Error:"+ String.valueOf(errorCode)+"</p></body></html>", "text/html", null);
			
			PfQueueEvent.getInstance().CallOnWebViewNotifyJNI("arts", "error", mWebViewType);
		}else{
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
	
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,SslError error) {
		// Every SSL error cancels the load rather than proceeding, and the receiver is told error.
		handler.cancel();
		PfQueueEvent.getInstance().CallOnWebViewNotifyJNI("arts", "error", mWebViewType);
	}
	
	/**
	 * Polls progress on a background thread. onPreExecute records the start and resets
	 * PfWebViewClient.PAGE_LOAD_PROGRESS to 0. doInBackground loops until that value is 100 or the
	 * limit passes. On timeout, onPostExecute on the main thread reports error and stops the
	 * WebView.
	 */
	public class ConnectionTimeoutHandler extends AsyncTask<Void, Void, String> {
		private static final String CONNECTION_TIMEOUT	= "CONNECTION_TIMEOUT";
		private static final String PAGE_LOADED			= "PAGE_LOADED";
		/**
		 * 60 * 1000 = 60,000 ms.
		 */
		private static final long   CONNECTION_TIMEOUT_UNIT = (60*1000); //ms. 60 sec
		private Context mContext	= null;
		private WebView webView 	= null; 
		private Time startTime		= new Time();
		private Time currentTime	= new Time();
		private Boolean loaded		= false; 
		private int  mWebViewType 	= 0;
		public ConnectionTimeoutHandler(Context context, WebView view, int type) {
			mContext = context;
			webView  = view;
			mWebViewType = type;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startTime.setToNow();
			PfWebViewClient.PAGE_LOAD_PROGRESS = 0;
			CustomLog.d( "PfWebViewClient_and", "ConnectionTimeoutHandler onPreExecute:" + PfWebViewClient.PAGE_LOAD_PROGRESS );
		}
		
		@Override
		protected void onPostExecute(String result) {
			if( CONNECTION_TIMEOUT.equalsIgnoreCase(result) ) {
				CustomLog.d( "PfWebViewClient_and", "ConnectionTimeoutHandler ConnectionTimeOut!! result:" + result );
				PfQueueEvent.getInstance().CallOnWebViewNotifyJNI("arts", "error", mWebViewType);
				try{
					if( webView != null ){
							// Any exception from stopping the load is only logged.
							webView.stopLoading();
					}
				}catch(Exception e){
					CustomLog.d("PfWebViewClient_and","ConnectionTimeoutHandler Exception");
				}
			} else if( PAGE_LOADED.equalsIgnoreCase(result) ) {
				// nothing to do once the page has loaded
			} else {
				CustomLog.d( "PfWebViewClient_and", "ConnectionTimeoutHandler result:" + result );
				CustomLog.d( "PfWebViewClient_and", "ConnectionTimeoutHandler onPostExecute:" + PfWebViewClient.PAGE_LOAD_PROGRESS );
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			while( !loaded ) {
				currentTime.setToNow();
				// With start at 10,000 ms and now at 70,001 ms, the gap of 60,001 exceeds 60,000
				// and CONNECTION_TIMEOUT is returned.
				if( PfWebViewClient.PAGE_LOAD_PROGRESS != 100 && (currentTime.toMillis(true) - startTime.toMillis(true)) > CONNECTION_TIMEOUT_UNIT ) {
					CustomLog.d( "PfWebViewClient_and", "ConnectionTimeoutHandler CONNECTION_TIMEOUT" );
					return CONNECTION_TIMEOUT;
				}
				// Progress of 100 sets loaded, which ends the loop with PAGE_LOADED.
				if( PfWebViewClient.PAGE_LOAD_PROGRESS == 100 ) {
					loaded = true;
				}	
			}
			return PAGE_LOADED;
		}
	}
}
