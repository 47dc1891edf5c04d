/*
 * Routes navigations inside the app's WebViews and reports page events to native code through
 * PfQueueEvent, each event tagged with the WebView type given at construction.
 * shouldOverrideUrlLoading opens mail, store and intent links outside the WebView, finishes a
 * YConnect implicit login, forwards custom-scheme URLs as notifications, and sets one-shot flags
 * that onPageFinished reports and then clears. Each page start replaces a ConnectionTimeoutHandler
 * task that watches the static PAGE_LOAD_PROGRESS and reports an error if a page is not fully
 * loaded within a minute. A pf type of 2 or more turns on social-login detection and cache
 * clearing after each page.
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

public class PfWebViewClient extends WebViewClient{

    /**
     * Sent with every notification to mark which WebView raised it.
     */
    private int mWebViewType = 0;
    /**
     * Values of 2 or more turn on social-login page detection and cache clearing after a page
     * loads.
     */
    private int mPfWebViewType = 0;
    /**
     * Set when a support-form URL is requested; onPageFinished sends "inquery" once and then
     * clears it.
     */
    private boolean mCSUrlLoad = false;
    /**
     * Set by checkSocialLoginPage; onPageFinished sends "visibleWebView" once and then clears it.
     */
    private boolean mSocialUrlLoad = false;
    private ConnectionTimeoutHandler timeoutHandler= null;
    /**
     * Volatile because the timeout task reads it on a background thread while the UI thread writes
     * it; only a value of exactly 100 counts as loaded.
     */
    public static volatile int PAGE_LOAD_PROGRESS = 0;
    
	public PfWebViewClient(int webviewType){
	    mWebViewType = webviewType;
	}
    public PfWebViewClient(int webviewType, int pfType){
        mWebViewType = webviewType;
        mPfWebViewType = pfType;
    }
	public int getPfWebViewType(){
	    return mPfWebViewType;
	}
	
    @Override
    protected void finalize() throws Throwable {
        CustomLog.d("PfWebViewClient", "finalize");
        
        // Cancels any pending timeout task when this client is collected, so it cannot report on a
        // page that is gone.
        if (timeoutHandler!= null) {
            timeoutHandler.cancel(true);    
        }
        
        super.finalize();
    }
    
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		CustomLog.d("PfWebViewClient", "shouldOverrideUrlLoading url:"+url );
		
		// Stays true unless a scheme branch below handles the URL; returning false lets the
		// WebView load the URL itself.
		boolean bIgnored = true;
		
	    // A mail link opens a compose activity, and the URL is consumed even when no activity can
	    // handle it.
	    if (url.startsWith("mailto:")) {
	          Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
	          try {
	              ((Activity)LinePlay.getJavaActivity()).startActivity(intent);
	          } catch (ActivityNotFoundException e) {
	              e.printStackTrace();
	          }
	          return true;
	       
	     }else if(url.startsWith("linefortune://")) {
	        
	        try{
	            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse( url ));
	            ((Activity)LinePlay.getJavaActivity()).startActivity(intent);
	        }catch(Exception e){
	            e.printStackTrace();
	        }
	        return true;
	    }else if (url.endsWith(".pdf")) {
	    	view.loadUrl("https://docs.google.com/viewer?url="+url);
	    	return true;	    	
	    }
	    // These checks only set the support-form flag; loading continues normally unless a later
	    // branch handles the URL.
	    if( url.contains("lg-cs.line.me")) {
	        mCSUrlLoad = true;
	    }
	    if( url.contains("contact.line.me")||
	              url.contains("contact-cc.line.me")||
	              url.contains("contact-cc.line-beta.me")) {
            mCSUrlLoad = true;
        }
        // A URL with the configured redirect scheme is parsed as an implicit-flow response,
        // checked against the configured redirect URI and state, and then turned into a
        // setSocialToken JSON message.
        if( url.startsWith(LinePlay.getContext().getString(R.string.yahoo_uriScheme))){
            try {
	            String resultAccessToken;
				long resultAccessTokenExp;
	                YConnectImplicit implicit = YConnectImplicit.getInstance();
	                Uri authorizeResult = Uri.parse(url);
	                String _state = LinePlay.getContext().getString(R.string.yahoo_state);
	                implicit.parseAuthorizationResponse(authorizeResult, LinePlay.getContext().getString(R.string.yahoo_redirect_uri), _state);
	                resultAccessToken = implicit.getAccessToken();
	                resultAccessTokenExp = implicit.getAccessTokenExpiration();
	                implicit.getIdToken();
	                
	            	// success only
		            long expiresIn = 0;
					long ts = 0;
					String accessToken = "";
					String refreshToken = "";
					String refreshTokenSecret = "";
					JSONObject data = new JSONObject();
					JSONObject obj = new JSONObject();
					
					accessToken					= resultAccessToken;
			        ts            				= System.currentTimeMillis();
			        long expires  = resultAccessTokenExp;
					String uid 					= "";

			        // expiresIn
			        expiresIn = ( ts ) + (expires * 1000);

					data.put("uid"				, uid							);
			        data.put("provider"         , "YJ"                            );
			        data.put("accessToken"      , accessToken                     );
			        data.put("refreshToken"     , refreshToken                    );
			        data.put("secretToken"      , refreshTokenSecret              );
			        data.put("expiresIn"        , expiresIn                       );
			        data.put("secretToken"         , "null"        );
			        data.put("successCallbackKey"   , "null"          );
			        data.put("failCallbackKey"      , "null"             );

			        obj.put("type"   , "Lineplay"    );
			        obj.put("method" , "setSocialToken"  );
			        obj.put("data"   , data              );

			        final String result = obj.toString();

					PfQueueEvent.getInstance().CallYahooLoginComplete( result );
					return true;
	                
            } catch (Exception e) {
                e.printStackTrace();
                PfQueueEvent.getInstance().CallOnWebViewNotifyJNI("arts", "error", mWebViewType);
                return true;
            }
        }
	 
	    checkSocialLoginPage(url);
	    
	    String[] strSplit = url.split("://");
        String strAt = "arts";
        if(strSplit.length>1){
            if(strSplit[0].equalsIgnoreCase(strAt)){
                String strData = strSplit[1];
                PfQueueEvent.getInstance().CallOnWebViewNotifyJNI(strSplit[0], strData, mWebViewType);
                bIgnored = false;
            }else if(strSplit[0].equalsIgnoreCase("LINEPLAY")){
                try {
                    url = URLDecoder.decode(url, "UTF-8");
                }
                catch (UnsupportedEncodingException e) {
                    CustomLog.d("PfWebViewClient", "URLDecoder error:" + e.toString());
                }
                strSplit = url.split("://");
                CustomLog.d("PfWebViewClient", "url:" + url );
                String strData = strSplit[1];
                
                if(strSplit.length > 2) {
                    for(int i=2;i<strSplit.length;i++){
                        strData += "://"+strSplit[i];
                    }
                }
                PfQueueEvent.getInstance().CallOnWebViewNotifyJNI(strSplit[0].toUpperCase(), strData, mWebViewType);
                bIgnored = false;
            }else if(strSplit[0].equalsIgnoreCase("protect")){
                try {
                    url = URLDecoder.decode(url, "UTF-8");
                }
                catch (UnsupportedEncodingException e) {
                    CustomLog.d("PfWebViewClient", "URLDecoder error:" + e.toString());
                }
                strSplit = url.split("://");
                CustomLog.d("PfWebViewClient", "url:" + url );
                String strData = strSplit[1];
                
                if(strSplit.length > 2) {
                    for(int i=2;i<strSplit.length;i++){
                        strData += "://"+strSplit[i];
                    }
                }
                PfQueueEvent.getInstance().CallOnWebViewNotifyJNI(strSplit[0], strData, mWebViewType);
                bIgnored = false;
            }
            else if(strSplit[0].equalsIgnoreCase("market")){
            	LinePlay.gotoGooglePlayStoreUrl(url.toString());
            	bIgnored = false;
            } 
            
            else if(url.startsWith("https://fortune.line.me/redirect")){
                Uri uri = Uri.parse(url);                           
                Intent lineIntent = new Intent(Intent.ACTION_VIEW, uri);
                LinePlay.mActivity.startActivity(lineIntent);
                bIgnored = false;
            }
            else if(strSplit[0].equalsIgnoreCase("intent")){
                try{
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    if (intent != null) {
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        ((Activity)LinePlay.getJavaActivity()).startActivity(intent);
                        return true;
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    return true;
                }
            }
        }

	    if ( bIgnored == false )
	    {
	        return true;
	    }

    	return false;
    }
    
	/**
	 * Each page start sends "loading" and cancels the previous timeout task before starting a new
	 * one, so at most one task per client is active.
	 */
	public void onPageStarted (WebView view, 
			                   String url, 
			                   Bitmap favicon) {
		CustomLog.d("PfWebViewClient", "onPageStarted:"+url );
        PfQueueEvent.getInstance().CallOnWebViewNotifyJNI("arts", "loading",mWebViewType);   
        if (timeoutHandler != null) {
            timeoutHandler.cancel(true);
        }
        
        timeoutHandler= new ConnectionTimeoutHandler(LinePlay.getContext(), view, mWebViewType);
        timeoutHandler.execute();
        
        super.onPageStarted(view, url, favicon);

	}
	
	/**
	 * Sends "loaded", stops the timeout task, then sends any pending one-shot flags. AsyncTask
	 * calls onCancelled instead of onPostExecute after a cancel, so a cancelled task reports
	 * nothing.
	 */
	public void onPageFinished (WebView view, 
            String url) {
		CustomLog.d("PfWebViewClient", "onPageFinished:"+url );
	    PfQueueEvent.getInstance().CallOnWebViewNotifyJNI("arts", "loaded", mWebViewType);
	    
        if (timeoutHandler != null) {
            timeoutHandler.cancel(true);
        }
	    if( mCSUrlLoad ) {
	        CustomLog.d("PfWebViewClient", "enquiry form:"+url );
	        PfQueueEvent.getInstance().CallOnWebViewNotifyJNI("arts", "inquery", mWebViewType);

	        mCSUrlLoad = false;
	    }

	    if( mSocialUrlLoad ) {
	        CustomLog.d("PfWebViewClient", "checkSocialLoginPage:"+url );
            PfQueueEvent.getInstance().CallOnWebViewNotifyJNI("arts", "visibleWebView", mWebViewType);

	        mSocialUrlLoad = false;
	    }
	    // The logout URL literal below is 39 characters long, so shorter URLs cannot match its
	    // prefix and skip that check.
	    if(url.length() < 39){
	    	super.onPageFinished(view, url);
	    	// Both exit paths clear the cache when the pf type is 2 or more.
	    	if (mPfWebViewType >= 2) {
	    		view.clearCache(true);    
	    	}
	    	return;
	    }
	    String subUrl = url.substring(0, 39);
	   	if("http://login.sina.com.cn/sso/logout.php".equals(subUrl)){
	   	    PfQueueEvent.getInstance().CallOnWebViewNotifyJNI("arts", "closeWebview", mWebViewType);
        }
	   	super.onPageFinished(view, url);
	    if (mPfWebViewType >= 2) {
    		view.clearCache(true);    
    	}
	   	
	}	
  
	public void onLoadResource (WebView view, 
            String url) {
		
		super.onLoadResource(view, url);
		
	}	
	

	/**
	 * Only a pf type of 2 or more is checked; a URL containing any of the listed login or
	 * authorization paths sets the flag, which is then reported after the page finishes loading.
	 */
	private void checkSocialLoginPage(String url){
	    if (mPfWebViewType< 2) {
            return;
        }
	    
	    if( url.contains("facebook.com/login") ){
            mSocialUrlLoad = true;
	    }else if( url.contains("facebook.com/dialog/oauth") ){
            mSocialUrlLoad = true;
	    }else if( url.contains("facebook.com/v2.0/dialog/oauth") ){
            mSocialUrlLoad = true;
	    }else if( url.contains("facebook.com/help") ){
            mSocialUrlLoad = true;
	    }else if( url.contains("twitter.com/oauth/authorize") ){
            mSocialUrlLoad = true;
	    }else if( url.contains("api.t.sina.com.cn/oauth2") ){
            mSocialUrlLoad = true;
	    }else if( url.contains("api.weibo.com/oauth2") ){
            mSocialUrlLoad = true;
	    }else if( url.contains("appleid.apple.com/auth") ){
            mSocialUrlLoad = true;
	    }
	}
	
    @Override
    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        CustomLog.d(String.valueOf(errorCode), description);
        // WebViewClient error codes are negative, so those get an inline error page and an "error"
        // notification; any code of zero or more goes to the default handling.
        if (errorCode >= 0) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            return;
        }
        view.loadData( "<html><body style='background: white;'><p style='color: black;'>"
                + "Unable to load information. Please check if your network connection is working properly or try again later."
                + " Error:"
                + errorCode + "</p></body></html>", "text/html", null);
        
        PfQueueEvent.getInstance().CallOnWebViewNotifyJNI("arts", "error", mWebViewType);
    }

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// Any certificate error aborts the load and is reported as an ordinary "error"
		// notification.
		handler.cancel();
		PfQueueEvent.getInstance().CallOnWebViewNotifyJNI("arts", "error", mWebViewType);
	}

    /**
     * The background loop keeps checking PAGE_LOAD_PROGRESS until it reaches 100, which returns
     * PAGE_LOADED, or until more than 60 seconds pass without that, which returns
     * CONNECTION_TIMEOUT.
     */
    public class ConnectionTimeoutHandler extends
            AsyncTask<Void, Void, String> {
        private static final String CONNECTION_TIMEOUT = "CONNECTION_TIMEOUT";
        private static final String PAGE_LOADED = "PAGE_LOADED";
        private static final long CONNECTION_TIMEOUT_UNIT = 60*1000; // 60 seconds
        private Context mContext = null;
        private WebView webView = null;
        private Time startTime = new Time();
        private Time currentTime = new Time();
        private Boolean loaded = false;
        private int mWebViewType = 0;

        public ConnectionTimeoutHandler(Context context, WebView webView, int webviewType) {
            mContext = context;
            this.webView = webView;
            mWebViewType = webviewType;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            startTime.setToNow();
            // Resets the shared progress on the UI thread before the background loop starts, so a
            // 100 left by the previous page cannot end this task at once.
            PAGE_LOAD_PROGRESS = 0;
            CustomLog.d("PfWebViewClient", "ConnectionTimeoutHandler onPreExecute:" + PAGE_LOAD_PROGRESS );
        }
        
        protected void onPostExecute(String result) {
            // On timeout an error is sent and loading is stopped; a stop failure is only logged.
            if (CONNECTION_TIMEOUT.equalsIgnoreCase(result)) {
                CustomLog.d("PfWebViewClient", "ConnectionTimeoutHandler ConnectionTimeOut!! result:" +result );
                PfQueueEvent.getInstance().CallOnWebViewNotifyJNI("arts", "error", mWebViewType);
                
                try {
                    if (null != webView) {
                        webView.stopLoading();
                    }
                }
                catch (Exception e) {
                    CustomLog.d("PfWebViewClient", "ConnectionTimeoutHandler Exception");
                }
                
            } else if (PAGE_LOADED.equalsIgnoreCase(result)) {
            }
            else {
                CustomLog.d("PfWebViewClient", "ConnectionTimeoutHandler result:" +result );
                CustomLog.d("PfWebViewClient", "ConnectionTimeoutHandler onPostExecute:" + PAGE_LOAD_PROGRESS);
            }
            
        }

        protected String doInBackground(Void... params) {
            while (!loaded) {
                currentTime.setToNow();
                // Example: a start time of 10:00:00 and a current time of 10:01:00.5 differ by
                // 60,500 ms, which is more than 60,000, so the task times out unless progress is
                // already 100.
                if ((PAGE_LOAD_PROGRESS != 100) 
                        && (currentTime.toMillis(true) - startTime.toMillis(true) > CONNECTION_TIMEOUT_UNIT)) {
                    CustomLog.d("PfWebViewClient", "ConnectionTimeoutHandler CONNECTION_TIMEOUT");
                    return CONNECTION_TIMEOUT;
                }
                
                if (PAGE_LOAD_PROGRESS == 100) {
                    loaded = true;
                }
            }
            return PAGE_LOADED;
        }
    }
}
