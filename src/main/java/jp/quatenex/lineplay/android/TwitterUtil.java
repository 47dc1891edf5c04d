/*
 * Signs users in to Twitter through the twitter4j library and posts plain tweets, image tweets and
 * URL shares, reporting every outcome to the native side through PfQueueEvent. getInstance must
 * run first: it stores the Activity, application context and a default client in static fields
 * that the instance methods read. Logged-in state is the "oauth_token" preference being non-empty.
 * login either starts the OAuth request-token flow on a worker thread or, when a token is already
 * stored, goes straight to the action named by its caller tag. Each posting method builds its own
 * client from the stored token and secret and posts on a background thread.
 */
package jp.quatenex.lineplay.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.veldemex.message.PfQueueEvent;

import java.io.File;
import java.io.IOException;

import jp.quatenex.android.commons.AppConfig;
import jp.quatenex.lineplay.android.common.util.CustomLog;
import jp.quatenex.lineplay.android.common.util.FileUtils;
import jp.quatenex.lineplay.android.util.FileUtil;
import jp.quatenex.lineplay.android.util.PreferencesUtil;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterUtil {
	private static Context mContext;
	public static String		TWITTER_CONSUMER_KEY = "";
	public static String		TWITTER_CONSUMER_SECRET = "";
	public static String		TWITTER_CALLBACK_URL = "http://campaign.example/callback";
	public static String		TWITTER_LOGOUT_URL = "https://api.twitter.com/logout";
	public static final int TWITTER_LOGIN_CODE = 20000;
	public static final int TWITTER_LOGIN_CODE_INVITE = 20001;

	public static String MOVE_TWITTER_LOGIN = "com.android.twittercon.TWITTER_LOGIN";
	
	public static RequestToken requestToken = null;
	public AccessToken mAccessToken;
	static Twitter mTwitter;
	public int mType;
	public String mText;
	public String inviteImagePath;
	private static TwitterUtil instance;
	private static Activity mActivity;

	/**
	 * Each call replaces the stored Activity, context and consumer strings, even when the singleton
	 * already exists; the Twitter client (with a login's request token) is kept. Call it with the current Activity before logging in or
	 * posting.
	 */
	public static TwitterUtil getInstance(Activity act) {
		mActivity = act;
		mContext = mActivity.getApplicationContext();
		TWITTER_CONSUMER_KEY = act.getString(R.string.twitter_consumer_key);
		TWITTER_CONSUMER_SECRET = act.getString(R.string.twitter_consumer_secret);
		TWITTER_CALLBACK_URL = act.getString(R.string.twitter_callback_url);
		
		// The client is built once here with library defaults; login later replaces it with one
		// that carries the consumer key and server-adjusted URLs.
		if (mTwitter == null) {
			TwitterFactory factory = new TwitterFactory();
			mTwitter = factory.getInstance();
		}

		if (instance == null) {
			instance = new TwitterUtil();
		}

		return instance;
	}


	/**
	 * A configuration builder whose Twitter addresses follow the server setting
	 * (AppConfig.serverUrl).
	 */
	private static ConfigurationBuilder newConfigurationBuilder() {
		// An unconfigured builder supplies the library's default URLs, so each one can be passed
		// through AppConfig.serverUrl rather than written out here.
		Configuration defaults = new ConfigurationBuilder().build();
		return new ConfigurationBuilder()
				.setRestBaseURL(AppConfig.serverUrl(defaults.getRestBaseURL()))
				.setUploadBaseURL(AppConfig.serverUrl(defaults.getUploadBaseURL()))
				.setOAuthRequestTokenURL(AppConfig.serverUrl(defaults.getOAuthRequestTokenURL()))
				.setOAuthAuthorizationURL(AppConfig.serverUrl(defaults.getOAuthAuthorizationURL()))
				.setOAuthAccessTokenURL(AppConfig.serverUrl(defaults.getOAuthAccessTokenURL()))
				.setOAuthAuthenticationURL(AppConfig.serverUrl(defaults.getOAuthAuthenticationURL()));
	}

	private boolean isLogin(){
		// Logs whether the stored token is empty; the return below is the negation, so any
		// non-empty token counts as logged in.
		CustomLog.d("PreferencesUtil", "isLogin:" + PreferencesUtil.getAppPreferences(mContext, "oauth_token").equals(""));
		return !PreferencesUtil.getAppPreferences(mContext, "oauth_token").equals("");
	}
	
	public void setAccessToken(String token, String tokenSecret){
		mAccessToken = new AccessToken(token, tokenSecret);
	}


	void isAvailable() {
		PfQueueEvent.getInstance().CallResultAvailableTwitterJNI(true); 
	}

	void login(final String from) {
		try{
		// A "MAIN" caller always starts a fresh OAuth flow; any other caller does so only when no
		// token is stored, and otherwise falls to the direct action below.
		if(from.equals("MAIN") || !isLogin()){
	        ConfigurationBuilder cb = newConfigurationBuilder();
	        cb.setOAuthConsumerKey(mContext.getString(R.string.twitter_consumer_key));
	        cb.setOAuthConsumerSecret(mContext.getString(R.string.twitter_consumer_secret));
	        Configuration conf = cb.build() ;
	        
			TwitterFactory factory = new TwitterFactory(conf);
			mTwitter = factory.getInstance();

			// Fetching the request token is a network call, so it runs off the main thread; the
			// result of the login screen comes back to mActivity under TWITTER_LOGIN_CODE.
			new Thread(new Runnable() {
			    public void run() {
			    	try {
			    		// Kept in the public static requestToken, shared across instances.
			    		requestToken = mTwitter.getOAuthRequestToken(mContext.getString(R.string.twitter_callback_url));

			    		Intent intent = new Intent(mActivity, TwitterLogin.class);
			    		intent.putExtra("URL", AppConfig.serverUrl(requestToken.getAuthenticationURL()));
			    		intent.putExtra("from", from);
			    		mActivity.startActivityForResult(intent, TWITTER_LOGIN_CODE);
			        } catch (TwitterException e) {
			        	   // Toasts must be shown on the main thread, so the error message is
			        	   // posted to the main looper while the failure callbacks below run on
			        	   // the worker thread.
			        	   new Handler(Looper.getMainLooper()).post(new Runnable() {
			        		    @Override
			        		    public void run() {
			     					Toast.makeText(mActivity, e.getErrorMessage(), Toast.LENGTH_LONG).show();
			        		    }
			        		});
			        	   // Each caller tag gets its own failure callback; the URL-share tags map
			        	   // to type 1 (MYROOM) and 2 (DIARY), the same values passed to
			        	   // doURLShare.
			        	   if(from.equals("MAIN")) PfQueueEvent.getInstance().CallOnSDKLoginNotify(true, false, "");
			        	   else if(from.equals("DIARY")) PfQueueEvent.getInstance().CallResultGrantedTwitterJNI(false);
			        	   else if(from.equals("INVITE")) PfQueueEvent.getInstance().CallFailedInviteTwitterJNI(true);
			        	   else if(from.equals("URLSHARE_MYROOM")) PfQueueEvent.getInstance().CallFailedURLShareTwitterJNI(1, e.getErrorCode());
			        	   else if(from.equals("URLSHARE_DIARY")) PfQueueEvent.getInstance().CallFailedURLShareTwitterJNI(2, e.getErrorCode());

			           e.printStackTrace();
			        }
			    }
			}).start();
		}else{
			
			// Already logged in: the tag picks the action. "MAIN" and any unknown tag reach no
			// branch here, so nothing is called back.
			if(from.equals("DIARY")){
				PfQueueEvent.getInstance().CallResultGrantedTwitterJNI(true);
			}else if(from.equals("INVITE")){
				TwitterUtil.getInstance(mActivity).doInvite();
			}
			else if(from.equals("URLSHARE_MYROOM")){
				TwitterUtil.getInstance(mActivity).doURLShare(1);
			}	else if(from.equals("URLSHARE_DIARY")){
				TwitterUtil.getInstance(mActivity).doURLShare(2);
			}			
		}
		}catch (Exception e) {
    	   // Catches exceptions thrown before the thread starts, such as while building the
    	   // configuration; only "MAIN", "DIARY" and "INVITE" get a callback here.
    	   if(from.equals("MAIN")) PfQueueEvent.getInstance().CallOnSDKLoginNotify(true, false, "");
    	   else if(from.equals("DIARY")) PfQueueEvent.getInstance().CallResultGrantedTwitterJNI(false);
    	   else if(from.equals("INVITE")) PfQueueEvent.getInstance().CallFailedInviteTwitterJNI(true);
    	   e.printStackTrace();
		}
   }
	


	public void write(final File file, final String text, final String tag, final String url) {
		final Handler handler = new Handler(Looper.getMainLooper());
		// Runs on the main looper with no delay; if no token is stored, nothing is posted and no
		// callback is made.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isLogin()) {
					String token =  PreferencesUtil.getAppPreferences(mContext, "oauth_token");
					String tokenSecret =  PreferencesUtil.getAppPreferences(mContext, "oauth_token_secret");
					
					
					ConfigurationBuilder cb = newConfigurationBuilder();
			        cb.setOAuthConsumerKey(mContext.getString(R.string.twitter_consumer_key));
			        cb.setOAuthConsumerSecret(mContext.getString(R.string.twitter_consumer_secret));
			        cb.setOAuthAccessToken(token);
			        cb.setOAuthAccessTokenSecret(tokenSecret);
			        final Configuration conf = cb.build() ;
					
					
					new Thread() {
						public void run() {
							try {
								TwitterFactory factory = new TwitterFactory(conf);
								Twitter twitter = factory.getInstance();
								
								// Reserves room for the tag, the URL and the two joining spaces.
								// Example: tag 10 and url 23 give 35; a 120-character text makes
								// 155 > 139, so it is cut to 104, and the tweet is 104+1+10+1+23 =
								// 139 characters.
								int tagLength = tag.length() + url.length() + 2;
								String newText = text;
								if(text.length() + tagLength > 139){
									// When tag and URL alone exceed 139, the negative end index
									// makes substring throw and the text becomes empty.
									try {
										newText = text.substring(0, (139 - tagLength));
									} catch (Exception e) {
										newText = "";
									}
								}
								
								StatusUpdate update = new StatusUpdate(newText + " "+tag+" "+url);
								// The image is attached only when a file is given and exists;
								// otherwise a text-only tweet is sent.
								if (file != null && file.exists()) {
									update.setMedia(file);
								}
								twitter.updateStatus(update);
								
								// Success is reported on the UI thread, failure on the worker
								// thread; only TwitterException is caught.
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										PfQueueEvent.getInstance().CallSucceedPostTwitterJNI(200, "OK");
									}
								});
								
							} catch (TwitterException e) {
							PfQueueEvent.getInstance().CallFailedPostTwitterJNI(e.getErrorCode(), e.getErrorMessage());
								e.printStackTrace();
							}
						}
					}.start();
				}
			}
		}, 0L);
	}



	public void setInvite(String filePath, String text){
		// mText is shared with setURLShare, so the most recent of the two calls decides the text
		// that doInvite or doURLShare sends.
		inviteImagePath = filePath;
		mText = text;
	}
	
	public void setURLShare(int type, String url) {
		mType = type;
		mText = url;
	}
	
	public void doInvite(){
		CustomLog.d("TwitterUtil", "doInvite()");
		// The invite image is copied to a fixed name; if the copy fails, posting still goes ahead
		// and the media check below decides whether a file is attached.
		final String newPath = FileUtil.SDCARD_PATH+"/invite_twitter.jpg";
		CustomLog.d("TwitterUtil", "newPath:"+Uri.fromFile(new File(newPath)));
		try {
			FileUtils.copyFile(inviteImagePath, newPath);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		// Unlike write and doURLShare, this does not check isLogin first; it uses whatever token
		// and secret are stored.
		String token =  PreferencesUtil.getAppPreferences(mContext, "oauth_token");
		String tokenSecret =  PreferencesUtil.getAppPreferences(mContext, "oauth_token_secret");
		
		
		ConfigurationBuilder cb = newConfigurationBuilder();
        cb.setOAuthConsumerKey(mContext.getString(R.string.twitter_consumer_key));
        cb.setOAuthConsumerSecret(mContext.getString(R.string.twitter_consumer_secret));
        cb.setOAuthAccessToken(token);
        cb.setOAuthAccessTokenSecret(tokenSecret);
        final Configuration conf = cb.build() ;
		
		
		new Thread() {
			public void run() {
				try {
					CustomLog.d("TwitterUtil", "text:"+mText);
					CustomLog.d("TwitterUtil", "text.length():"+mText.length());
					TwitterFactory factory = new TwitterFactory(conf);
					Twitter twitter = factory.getInstance();
					
					
					File file = new File(newPath);
					
					String newText = mText;
					// Text longer than 140 characters is cut to its first 140.
					if(newText.length() > 140)
						newText = mText.substring(0, 140);
					StatusUpdate update = new StatusUpdate(newText);
					// Attaches the copy only if the target file exists, which can be a copy left
					// by an earlier invite when this copy failed.
					if(file.exists()) update.setMedia(file);
					twitter.updateStatus(update);
					PfQueueEvent.getInstance().CallSucceedInviteTwitterJNI(true);
					
				} catch (TwitterException e) {
					PfQueueEvent.getInstance().CallFailedInviteTwitterJNI(true);
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	public void doURLShare(final int type) {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isLogin()) {
					String token =  PreferencesUtil.getAppPreferences(mContext, "oauth_token");
					String tokenSecret =  PreferencesUtil.getAppPreferences(mContext, "oauth_token_secret");
					
					
					ConfigurationBuilder cb = newConfigurationBuilder();
			        cb.setOAuthConsumerKey(mContext.getString(R.string.twitter_consumer_key));
			        cb.setOAuthConsumerSecret(mContext.getString(R.string.twitter_consumer_secret));
			        cb.setOAuthAccessToken(token);
			        cb.setOAuthAccessTokenSecret(tokenSecret);
			        final Configuration conf = cb.build() ;

					
					new Thread() {
						public void run() {
							try {
								TwitterFactory factory = new TwitterFactory(conf);
								Twitter twitter = factory.getInstance();
								
								// Sends mText as given, with no trimming and no media; type is
								// echoed in both callbacks so the caller can tell MYROOM (1) from
								// DIARY (2).
								StatusUpdate update = new StatusUpdate(mText);
								twitter.updateStatus(update);
								
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										PfQueueEvent.getInstance().CallSucceedURLShareTwitterJNI(type, true);
									}
								});
								
							} catch (TwitterException e) {
							PfQueueEvent.getInstance().CallFailedURLShareTwitterJNI(type, e.getErrorCode());
								e.printStackTrace();
							}
						}
					}.start();
				}
			}
		}, 0L);
	}
	
	void logout() {
		// Only the token is removed, which is enough for isLogin to report logged out; the stored
		// secret is left in place.
		PreferencesUtil.removeAppPreferences(mContext, "oauth_token");
		PfQueueEvent.getInstance().CallResultGrantedTwitterJNI(false);
	}
}
