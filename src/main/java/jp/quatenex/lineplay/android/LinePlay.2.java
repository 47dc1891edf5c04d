package jp.quatenex.lineplay.android;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.linecorp.air.sdk.Api;
import com.veldemex.ArtsDebugInfoLayout;
import com.veldemex.ArtsEditTextLayout;
import com.veldemex.ArtsSystemIndicator;
import com.veldemex.message.PfHandler;
import com.veldemex.message.PfQueueEvent;
import com.veldemex.widget.NEditText;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Timer;
import jp.quatenex.android.commons.AppConfig;
import jp.quatenex.lineplay.android.common.util.CustomLog;
import jp.quatenex.lineplay.android.push.OfflinePushShowingActivity;
import jp.quatenex.lineplay.android.push.SystemNotificationManager;
import jp.quatenex.lineplay.android.task.HeapMemoryCheckerTimerTask;
import jp.quatenex.lineplay.android.util.LinePlayUtil;
import jp.quatenex.lineplay.android.util.PreferencesUtil;
import jp.quatenex.lineplay.android.videoplayer.LinePlayVideoView;
import jp.quatenex.lineplay.login.auth.LineplayBandAuth;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class LinePlay extends Cocos2dxActivity implements LinePlayConstants, NEditText.OnSoftKeyboardVisibleListener {
	public static final String TAG;
	private Map<Integer, ArtsEditTextLayout> m_mapEditText;
	private static String WEB_COOKIE_DOMAIN;
	private static String WEB_COOKIE_EVENT_DOMAIN;
	private static String WEB_COOKIE_CSFORM_DOMAIN;
	private static String WEB_COOKIE_CSFORM2_DOMAIN;
	private String mStrAvatarUserId = null;
	private int mILoginType = -1;
	private Timer heapMemoryCheckTimer  = null;
	private Intent mReserveBandLoginData;
	private int mReserveBandLoginRequestCode;
	private int mReserveBandLoginResultCode;
	private boolean mReserveBandLoginFlag;
	public static boolean mRunning = false;
	public static FrameLayout main_splash;
	public static Activity mActivity = null;
	static ArrayList<String> arrRecordingFile ;
	
	/**
	 * Each path is set on its own. A failure only logs and leaves that static field as it was,
	 * which is null if it was never set. A trailing "/" is appended so callers can concatenate
	 * file names.
	 */
	private void setting_path(){
		String str;
		try{
			str = LineplayApplication.getContext().getApplicationContext().getFilesDir().getAbsolutePath();
			TARGET_BASE_PATH = str + "/";
		}catch(NullPointerException e){
			CustomLog.e("tag", "get TARGET_BASE_PATH fail:" + e.getMessage());
		}catch(Exception e){
			CustomLog.e("tag", "get TARGET_BASE_PATH fail:" + e.getMessage());
		}

		try{
			str = LineplayApplication.getContext().getApplicationContext().getDir("higgs", Context.MODE_PRIVATE).getAbsolutePath();
			WEB_ENGINE_PATH = str + "/";
		}catch(NullPointerException e){
			CustomLog.e("tag", "get WEB_ENGINE_PATH fail:" + e.getMessage());
		}catch(Exception e){
			CustomLog.e("tag", "get WEB_ENGINE_PATH fail:" + e.getMessage());
		}
	}
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		CustomLog.i("LinePlay", "onLowMemory");
		// System.gc is only a hint to the runtime.
		System.gc();
	}
	
	static LinePlayVideoView videoView1;
	private boolean mCreate = false;
	private int mFocusedArtsEditTextTag;
	private int stopPosition; 
	private boolean bVideoPause = false; 
	public TextView btnSkip;
	public static Point device_display_info;
	private WebView m_webView_and;
	private boolean mIsBackKeyUp;
	private boolean mPhoneSettingReturn;
	public static String mstrPGCode;
	public static String WEB_ENGINE_PATH;
	public static String TARGET_BASE_PATH;
	
	public static ArtsSystemIndicator systemIndicator = null;
	public static ArtsDebugInfoLayout debugInfoLayout = null;
	/**
	 * Fixed landscape
	 */
	public void FixedLandscape() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}
	
	/**
	 * Fixed portrait
	 */
	public void FixedPortrait() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);		
	}
	
	@Override
	public void onWindowFocusChanged (boolean hasFocus) {
		CustomLog.d(TAG, "onWindowFocusChanged");
		super.onWindowFocusChanged(hasFocus);
		System.gc();
	}
	
	@Override
	protected void onRestart() {
		CustomLog.d(TAG, "onRestart");
		super.onRestart();
	}
	
	/**
	 * Notify the native side of an AirArmor failure after two seconds
	 */
	public void AirArmorFail() {
		// new Handler() binds to the calling thread's looper, so this must be called on a looper
		// thread. The native side is told after 2000 ms.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				PfQueueEvent.getInstance().onAirCallbackJNI(1);
			}
		}, 2000);
	}
		
	/**
	 * Start activity
	 */
	@Override
	protected void onStart() {
		CustomLog.d(TAG, "onStart");
		super.onStart();
		int result = -1;
		// Any non-zero result from the Air API counts as a failure.
		result = Api.AirForeground();
	
		if(result != 0)
		{
			AirArmorFail();
		}
	}
	
	/**
	 * Stop activity
	 */
	@Override
	protected void onStop() {
		CustomLog.d(TAG, "onStop");
		super.onStop();
		
		int result = -1;		
		result = Api.AirBackground();
		
		if(result != 0)
		{
			AirArmorFail();
		}	
		mRunning = false;
	}
	
	/**
	 * Pause activity
	 */
	@Override
    protected void onPause() {
		CustomLog.d(TAG, "onPause");	

		int result = -1;
		// The playback position is saved only while playing. bVideoPause tells onResume to seek
		// back to it and restart.
		if( videoView1.isPlaying() ){
			bVideoPause = true;
			stopPosition = videoView1.getCurrentPosition(); 

			if( videoView1.canPause() )
				videoView1.pause(); 
			btnSkip.setVisibility(View.GONE);
		}
		
		stopGrowthy();
	
		// Recorded files are handed to the media scanner. Each path is dropped from
		// arrRecordingFile once its scan completes, so unscanned paths are tried again on the next
		// pause.
		MediaScannerConnection.scanFile(LineplayApplication.getContext(), (String[]) arrRecordingFile.toArray(new String[arrRecordingFile.size()]) , null,
				new MediaScannerConnection.OnScanCompletedListener() {
					@Override
					public void onScanCompleted(String path, Uri uri) {
						arrRecordingFile.remove(path);
						Log.i(TAG, "Scanned " + path + ":");
						Log.i(TAG, "-> uri=" + uri);
					}
				});		
		 
		if(m_mapEditText.get(mFocusedArtsEditTextTag)!=null)
			m_mapEditText.get(mFocusedArtsEditTextTag).setIsFocusOn(false);
		// WebView
		if(m_webView_and!=null)
			m_webView_and.pauseTimers();
		
		if(LinePlay.debugInfoLayout!=null)
			LinePlay.debugInfoLayout.pauseTimer();

		// Local pausing is done before super.onPause, and AirInactive runs after it, mirroring
		// onResume, where AirActive follows super.onResume.
		super.onPause();
		
		result = Api.AirInactive();

		if(result != 0)
		{
			AirArmorFail();
		}
    }
	
	/**
	 * Resume activity
	 */
	@Override
	protected void onResume() {
		CustomLog.d(TAG, "onResume");
		
		super.onResume();
		
		int result = -1;
		result = Api.AirActive();

		if(result != 0)
		{
			AirArmorFail();
		}
		if(mStrAvatarUserId !=null)
			startGrowthy(mStrAvatarUserId, mILoginType);
		// Keep the GL surface hidden while a paused video is pending
		if( stopPosition != 0 ){
			mGLSurfaceView.setVisibility(View.INVISIBLE);
		}
		
		SystemNotificationManager.removeNotification(mActivity);
		
		try { 
			// Read referrer data as "entryMode=...&pushTarget=..."
			File file = new File(LinePlayUtil.getAppFolderPath() + "referrer.txt");
			if(file.exists()){ 
				FileReader fr = new FileReader(file.getAbsolutePath());
				BufferedReader br = new BufferedReader(fr); 
				String str = br.readLine();
				
				// Expects one line like "entryMode=3&pushTarget=abc", giving entryMode "3" and
				// pushTarget "abc". If the split fails, the outer catch runs and the file is kept
				// for the next resume. A bad number is caught by the inner catch, and the file is
				// still deleted.
				String parm[] = str.split("&");
				
				String entryMode = parm[0].split("=")[1];
				String pushTarget = parm[1].split("=")[1];
				try{
					String category = GetCategoryStrForEntryMode(Integer.parseInt(entryMode));
					if(category.length() > 0 && pushTarget.length() > 0)
					{
						String jsonStr =  MakeOfflinePushJson(category, pushTarget, "", "");
						if(jsonStr.length() > 0)
							PfQueueEvent.getInstance().CallOnSetCurrentPushDataJNI(jsonStr);	
					}
						 
				}catch(Exception e){
					e.printStackTrace();
				}
	
				file.delete();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}  
		
		// mRunning is true between onResume and onStop or onDestroy.
		mRunning = true; 
		
		try{
			// Any offline-push activity still open is closed once this activity is in front.
			if(OfflinePushShowingActivity.instance != null){
				OfflinePushShowingActivity.instance.finish();
			}			
		}catch(Exception e){
			e.printStackTrace();
		}	
		if(!mCreate)
		{
			Cocos2dxHelper.onResume();
			mGLSurfaceView.onResume();
	
			RenderingCocos2dxRenderer();
			VisibleGLSurfaceView();
			mCreate = false;			
		}
		readIntentData(getIntent());
		// WebView
		if(m_webView_and !=null)
			m_webView_and.resumeTimers();
		
		if(LinePlay.debugInfoLayout!=null)
			LinePlay.debugInfoLayout.resumeTimer();
		
		//Reset payment setting
		PreferenceManager.getDefaultSharedPreferences(this).edit().remove("PGCode").commit();
		
		PreferenceManager.setDefaultValues(this, R.xml.payment_preference, true);
		SharedPreferences prePreferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		//Set payment gateway
		if(prePreferences.getString("PGCode", "GOOGLE").compareTo("AL") ==0){
			mstrPGCode = "AL";
		}
		else{
			mstrPGCode = "GOOGLE";
		}
		
		// Uses the splash layout's size, not the physical display. Before layout has run, both
		// values are 0.
		device_display_info = new Point(main_splash.getWidth(), main_splash.getHeight());
		
		// The previous timer is cancelled before it is replaced, so repeated resumes leave at most
		// one checker running.
		if(heapMemoryCheckTimer != null)
			heapMemoryCheckTimer.cancel();
		heapMemoryCheckTimer = new Timer();
		HeapMemoryCheckerTimerTask task = new HeapMemoryCheckerTimerTask(10);
		// First run after 10 s, then every 1 s until onDestroy cancels it.
		heapMemoryCheckTimer.schedule(task, 10*1000, 1*1000);
		
		CustomLog.d(TAG, "heapMemoryCheckTimer start");

		// A Band login result held back until resume is replayed on the main looper. The flag
		// stays set until the posted runnable has run.
		if(mReserveBandLoginFlag)
		{
			Handler esHandler = new Handler(Looper.getMainLooper());
			esHandler.post(new Runnable() {
			@Override
			public void run() {

				LineplayBandAuth.getInstance().ResBandCode(mReserveBandLoginRequestCode, mReserveBandLoginResultCode, mReserveBandLoginData);
				
			    mReserveBandLoginFlag = false;
			}
		}); 
			
		}
		if (videoView1 != null && bVideoPause ){
			bVideoPause =false;
			videoView1.seekTo(stopPosition); 
			videoView1.start();
		}
		
		// Returning from phone settings triggers the phone-state check once.
		if(mPhoneSettingReturn)
		{
			mPhoneSettingReturn = false;
			checkReadPhoneState();
		}
	}
    
	/**
	 * Cancel the heap memory check timer and kill the process
	 */	
	@Override
	protected void onDestroy() {
		CustomLog.d(TAG, "onDestroy");
		if(heapMemoryCheckTimer!=null)
		{
			heapMemoryCheckTimer.cancel();
			CustomLog.d(TAG, "heapMemoryCheckTimer cancel");
		}
		
		super.onDestroy();
		mActivity = null;
		mRunning = false;
		
		PreferencesUtil.setPhase(getContext(), AppConfig.getPhase().name());
		
		// The whole process is killed here, so anything that must survive, such as the phase saved
		// just above, has to happen before this line. Static fields start again from their initial
		// values on the next launch.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	@Override
	public void finish() {
		CustomLog.d(TAG, "finish");
		super.finish();
	}
	
	@Override
	protected void finalize() throws Throwable {
		CustomLog.d(TAG, "finalize");
		super.finalize();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		CustomLog.d(TAG, "onNewIntent");	
		super.onNewIntent(intent);
		
		if(intent == null)
			return;

		readIntentData(intent);
	}
		
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {

		CustomLog.d(TAG, "onSaveInstanceState");
		// Always call the superclass so it can save the view hierarchy state

		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		CustomLog.d(TAG, "onRestoreInstanceState");

		super.onRestoreInstanceState(savedInstanceState);
	}
	
	/**
	 * Back-key rules: while the video view is visible, back is never handled here. mIsBackKeyUp
	 * pairs each ACTION_DOWN with its ACTION_UP, so a repeated DOWN before the UP is handled only
	 * once.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			if( videoView1.getVisibility() == View.VISIBLE )
				return false;
			if(event.getAction() == KeyEvent.ACTION_DOWN)
			{
				if(mIsBackKeyUp)
				{
					mIsBackKeyUp = false;
					if(systemIndicator != null)
					{
						if(systemIndicator.getVisibility() == View.VISIBLE)
						{
							// An indicator that uses the back key falls through and is hidden
							// below. One that does not makes the key go unhandled while it stays
							// visible.
							if(systemIndicator.getUseBackKey())
							{
								
							}else
							{
								return false;
							}
						}
					}
					if(systemIndicator != null)
						systemIndicator.setVisibility(View.INVISIBLE);
					if(getGLSurfaceView() !=null)
						getGLSurfaceView().onKeyDown(event.getKeyCode(), event);
					return true;
				}
			}
			else if (event.getAction() == KeyEvent.ACTION_UP)
			{
				if(!mIsBackKeyUp)
				{
					mIsBackKeyUp = true;
					return super.dispatchKeyEvent(event);
				}
			}
			return false;
		}
		return super.dispatchKeyEvent(event);
	}
	
	public Point getScreenSize() {
		int width = 0;
		int height = 0;
		Point size = null;
		Display display = getWindowManager().getDefaultDisplay();
		// From API 17, getRealMetrics gives the full display size. Below that, getRawWidth and
		// getRawHeight are looked up by reflection. If that fails, getWidth and getHeight are used
		// instead.
		if(Build.VERSION.SDK_INT >=  17)
		{
			DisplayMetrics realMetrics = new DisplayMetrics();
			display.getRealMetrics(realMetrics);
			width = realMetrics.widthPixels;
			height = realMetrics.heightPixels;
		}
		else 
		{
			try {
				Method mGetRawH = Display.class.getMethod("getRawHeight");
				Method mGetRawW = Display.class.getMethod("getRawWidth");

				width = (Integer) mGetRawW.invoke(display);
				height = (Integer) mGetRawH.invoke(display);
			} catch (Exception e) {
				width = display.getWidth();
				height = display.getHeight();
				Log.e("Display Info",
						"Couldn't use reflection to get the real display metrics.");
			}
		}
		size = new Point(width, height);
		return size;
	}
	
	/**
	 * Set the cookie domains for the current phase
	 */
	public void setCookieHostUrl() {
		// Any phase other than ALPHA, BETA or RC gets the last set of domains. ALPHA shares the
		// beta support domains.
		String phase = getString(R.string.phase);
		
		if (phase.equals("ALPHA")) {
			WEB_COOKIE_DOMAIN = "api-alpha.service.example";
			WEB_COOKIE_EVENT_DOMAIN = "event-alpha.service.example";
			WEB_COOKIE_CSFORM_DOMAIN = "cs-beta.support.example";
			WEB_COOKIE_CSFORM2_DOMAIN = "contact-beta.support.example";
		} else if (phase.equals("BETA")) {
			WEB_COOKIE_DOMAIN = "api-beta.service.example";
			WEB_COOKIE_EVENT_DOMAIN = "event-beta.service.example";
			WEB_COOKIE_CSFORM_DOMAIN = "cs-beta.support.example";
			WEB_COOKIE_CSFORM2_DOMAIN = "contact-beta.support.example";
		} else if (phase.equals("RC"))	{			
			WEB_COOKIE_DOMAIN = "api-rc.service.example";
			WEB_COOKIE_EVENT_DOMAIN = "event-rc.service.example";
			WEB_COOKIE_CSFORM_DOMAIN = "cs.support.example";
			WEB_COOKIE_CSFORM2_DOMAIN = "contact.support.example";
        } else	{			
			WEB_COOKIE_DOMAIN = "api.service.example";
			WEB_COOKIE_EVENT_DOMAIN = "event.service.example";
			WEB_COOKIE_CSFORM_DOMAIN = "cs.support.example";
			WEB_COOKIE_CSFORM2_DOMAIN = "contact.support.example";
		}
	}

	/**
	 * 웹 페이지 요청을 위해 필요한 쿠키를 세팅한다. 
	 * 내부적으로 HashMap을 두어 HashMap에 쿠키 정보를 보존한다.
	 * 
	 * @param strCookieName cookie name
	 * @param strCookieValue cookie value
	 * @param strCookieDomain cookie domain
	 */
	public void setCookieWithName(String strCookieName, String strCookieValue, String strCookieDomain) {
		CustomLog.d("Cookie", "setCookieWithName domain:" + strCookieDomain + ", name:" + strCookieName);
		// Either way, the map ends up holding only the latest value for each cookie name. The
		// cookie manager is updated only once a WebView exists.
		if (CookieSingleton.getInstance().getHashMap().get(strCookieName) == null) {
			CookieSingleton.getInstance().getHashMap().put(strCookieName, strCookieValue);
		} else {
			CookieSingleton.getInstance().getHashMap().remove(strCookieName);
			CookieSingleton.getInstance().getHashMap().put(strCookieName, strCookieValue);
		}

		if (m_webView_and != null)
			setCookieManagerSetting();
	}
	
	/**
	 * 웹 페이지 요청을 위해 필요한 쿠키를 초기화 한다. HashMap을 clear하고 모든 쿠키를 삭제한다.
	 */
	public void deleteCookies() {
		// removeAllCookie clears every cookie in the WebView cookie store, not only the four
		// configured domains.
		CookieSingleton.getInstance().getHashMap().clear();
		
		CookieManager cm = CookieManager.getInstance();
		cm.setAcceptCookie(true);
		cm.removeAllCookie();
	}
	
	/**
	 * 페이스북 웹페이지 데이터를 강제로 삭제하기 위해, 현재메시지 핸들러에게 메시지를 전송한다. 
	 */
	public void deleteSocialCookies() {
		Message msg = new Message();
		msg.what = 312;
			
		((Cocos2dxActivity) getJavaActivity()).getMessageHandler().sendMessage(msg);
	}
	
	/**
	 * 핸들러로부터 페이스북 웹페이지 데이터를 강제로 삭제한다. 
	 */
	public void deleteSocialCookiesFromUiThread() {
		// Blanking both stored entries makes settingCookieFromUrl skip them. Cookie removal then
		// runs on a separate thread, so it may finish after this method returns.
		getSharedPreferences("cookiepref", Activity.MODE_PRIVATE).edit().putString("https://m.facebook.com", "").putString("http://m.facebook.com", "").commit();
		Runnable mRemoveCookieRunnable = new Runnable() {
			@Override
			public void run() {
				synchronized(this) {
					CookieManager.getInstance().removeAllCookie();
				}
			}
		};
		new Thread(mRemoveCookieRunnable).start();
		System.gc();
	}
	
	/**
	 * 웹 페이지 요청을 위해 필요한 쿠키를 기본적 쿠키 관리자 객체에 설정한다. 
	 * 필요한만큼 호스트 별로 Domain을 설정한다.
	 */
	public void setCookieManagerSetting() {
		CookieManager cm = CookieManager.getInstance();
		cm.setAcceptCookie(true);

		String strTemp    = "";
		Iterator<Entry<String, String>> hashMapIter = CookieSingleton.getInstance().getHashMap().entrySet().iterator();
		while (hashMapIter.hasNext()) {
			Entry<String, String> entry = hashMapIter.next();
			// Each entry is written as "name=value" to both schemes of all four domains. Two
			// entries give 16 setCookie calls.
			strTemp = entry.getKey() + "=" + entry.getValue();
			cm.setCookie("http://" + WEB_COOKIE_DOMAIN, strTemp);
			cm.setCookie("https://" + WEB_COOKIE_DOMAIN, strTemp);
			
			cm.setCookie("http://" + WEB_COOKIE_EVENT_DOMAIN, strTemp);
			cm.setCookie("https://" + WEB_COOKIE_EVENT_DOMAIN, strTemp);
			
			cm.setCookie("http://" + WEB_COOKIE_CSFORM_DOMAIN, strTemp);
			cm.setCookie("https://" + WEB_COOKIE_CSFORM_DOMAIN, strTemp);
			
			cm.setCookie("http://" + WEB_COOKIE_CSFORM2_DOMAIN, strTemp);
			cm.setCookie("https://" + WEB_COOKIE_CSFORM2_DOMAIN, strTemp);
		}

		try {
			CookieSyncManager.getInstance().sync();	
		} catch(Exception e) {
			CustomLog.e("Cookie", "Cookie ERROR : " + e.toString());
		}
	}
	
	/**
	 * URL의 쿠키에 datr 또는 c_user가 있으면 쿠키 전체를 저장한다. 
	 */
	public void parseCookieFromUrl(String url) {
		CookieManager cookieManager = CookieManager.getInstance();
		String strCookieData = cookieManager.getCookie(url);
		CustomLog.i("URLCookie", "Cookie parseCookieFromUrl:" + url);
		if (!TextUtils.isEmpty(strCookieData)) {
			// The whole cookie string is saved under the url key once any pair is named datr or
			// c_user. Segments without "=" are ignored.
			String[] strTemp = strCookieData.split(";");
			SharedPreferences.Editor prefEddit = getSharedPreferences("cookiepref", Activity.MODE_PRIVATE).edit();
			for (int i = 0; i < strTemp.length; i++) {
				String[] strTemp2 = strTemp[i].split("=");
				if(strTemp2.length >=2)
				{
					strTemp2[0] = strTemp2[0].trim();
					if (strTemp2[0].equals("datr") || strTemp2[0].equals("c_user")) {
						CustomLog.d("URLCookie", "Save to pref:" + strTemp2[0] + ", length:" + strTemp2.length);
						prefEddit.putString(url, strCookieData);
					}
				}				
			}
			prefEddit.commit();
		}
	}
	
	/**
	 * 저장된 쿠키를 URL에 다시 세팅한다. 
	 */
	public void settingCookieFromUrl(String url) {
		SharedPreferences prefs = getSharedPreferences("cookiepref", Activity.MODE_PRIVATE);
		String strCookieData = prefs.getString(url,"");
		CustomLog.i("URLCookie", "Cookie settingCookieFromUrl:" + url);
		
		if (!TextUtils.isEmpty(strCookieData)) {
			CustomLog.i("URLCookie", "Cookie settingCookieFromUrl:" + url);
			CookieManager cookieManager = CookieManager.getInstance();
			String[] strTemp = strCookieData.split(";");
			int count = 0;
			for (count = 0; count < strTemp.length; count++) {
				cookieManager.setCookie(url, strTemp[count]);
				String[] strTemp2 = strTemp[count].split("=");
				CustomLog.i("URLCookie", "Cookie Data:" + strTemp2[0] + ", length:" + strTemp2.length);
				if(strTemp2.length>=2)
				{
					strTemp2[0] = strTemp2[0].trim();
					if (strTemp2[0].equals("datr") || strTemp2[0].equals("c_user")) {
						CustomLog.d("URLCookie", "Load from pref:" + strTemp2[0]);
						if(strTemp2[1].length() >8){
							cookieManager.setCookie(url, strTemp[count]);
						}
					}				
				}			
			}
			
			try {
				CookieSyncManager.getInstance().sync();	
			} catch(Exception e) {
				CustomLog.e("Cookie", "Cookie ERROR : " + e.toString());
			}
		}
	}
	
	/**
	 * 화이트리스트 갱신 요청을 로그로 남긴다.  
	 */
	public void UpdateHiggsWebViewWhitelist() {
		CustomLog.d("Higgs", "updateExceptionPatterns");
	}
	
	/**
	 * Higgs 하이브리드엔진의 웹을 설치하기 위해, 핸들러에게 메시지를 전달한다. 
	 */
	public void InstallHiggsWebView() {
		
		Message msg = new Message();
		msg.what = 310;
		((Cocos2dxActivity) getJavaActivity()).getMessageHandler().sendMessage(msg);
	}

	/**
	 * Higgs 설치 완료를 네이티브에 알린다.  
	 */
	public void installHiggsWebViewFromUiThread() {

		CustomLog.i("Higgs", "higgs install finish.");
		PfQueueEvent.getInstance().CallOnWebViewNotifyJNI("higgs", "finish", 0);
	}
	
	/**
	 * WebView를 표시하기 위한 프로시저를 시작한다.  
	 */
	public void displayWebView(int left, int top, int width, int height, int anchor) {

		Message msg = new Message();
		msg.what = 300;

		// The rectangle and anchor travel in the message; the message handler opens the WebView.
		msg.obj = new PfHandler.MessageTypeIntRectWithType(left, top, width, height, anchor);

		((Cocos2dxActivity) getJavaActivity()).getMessageHandler().sendMessage(msg);
	}
}
