/*
 * Holds the module's process-wide settings in static volatile fields and exposes them through
 * static getters and setters. Notification, board and app-info settings are passed on to
 * NotificationConfig, BoardConfig and AppInfoConfig. init must run first with a Context:
 * getContext throws a RuntimeException while none is stored, and the preference-backed setters
 * then skip persistence. Language, country and the user hash are also written to NoticePreference.
 * When a new value differs from a non-empty stored one, ignoring case, local notification data is
 * deleted and the current language, country and hash are written back.
 */
package jp.quatenex.common.android.notice;

import android.content.Context;

import androidx.annotation.Nullable;

import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import jp.quatenex.common.android.notice.api.ApiHelper;
import jp.quatenex.common.android.notice.appinfo.AppInfoConfig;
import jp.quatenex.common.android.notice.board.BoardConfig;
import jp.quatenex.common.android.notice.board.BoardManager;
import jp.quatenex.common.android.notice.board.model.BoardInfo;
import jp.quatenex.android.commons.lang.StringUtils;
import jp.quatenex.common.android.notice.model.CSFormData;
import jp.quatenex.common.android.notice.model.LineNoticeDomain;
import jp.quatenex.common.android.notice.model.LineNoticePhase;
import jp.quatenex.common.android.notice.notification.NotificationConfig;
import jp.quatenex.common.android.notice.notification.control.NotificationDataManager;
import jp.quatenex.common.android.notice.notification.db.NotificationPrefDBHelper;
import jp.quatenex.common.android.notice.notification.model.NotificationData;
import jp.quatenex.common.android.notice.util.LanguageUtil;
import jp.quatenex.common.android.notice.util.NoticePreference;

public class LineNoticeConfig {
	
	/**
	 * Set only through setContext, which keeps the application context of whatever was passed, so
	 * an Activity handed to init is not the object kept here.
	 */
	private static volatile Context context;
	
	private static volatile boolean debug = false;
	private static volatile LineNoticePhase phase = LineNoticePhase.REAL;
	private static volatile LineNoticeDomain domain = LineNoticeDomain.LINE3RD;
	private static volatile String appId = "";
	private static volatile String defaultLanguage = "";
	private static volatile String language = "";
	private static volatile String country = "";
	private static volatile String marketCode = LineNoticeConsts.MARKET_CODE_GOOGLE;
	private static volatile String userId = "";
	/**
	 * Starts empty and is recomputed from ApiHelper.makeUserHash whenever the user id is set or
	 * reset, so later reads return this cached value instead of computing it again.
	 */
	private static volatile String userHashCache = "";
	private static volatile Map<String, String> extras;
	private static volatile boolean isNewly = false;
	private static volatile boolean sendStatisitcEnable = true;
	/**
	 * 20 * 1000, that is 20000, returned as is by getConnectionTimeout; its setter applies no
	 * lower bound.
	 */
	private static volatile int connectionTimeout = 20*1000;
	private static volatile AbstractLineNoticeListener listener = null;
	
	/**
	 * Unlike listener, this has no default: getLineNoticeStatListener returns null until a stat
	 * listener is set.
	 */
	private static volatile LineNoticeStatListener statListener = null;
	private static volatile String propertyFile = "";
 
	private static volatile String resPath = "line_notice_resources/";
	
	private static volatile LineNoticeResourceLoader resLoader;
	
	private static volatile boolean useShowBoardExt = false;
	private static volatile boolean useRetryPolicy = false;
	private static volatile int retryCount = 0;
	
	private static volatile boolean chinaDomainEnabled = false;
	
	/**
	 * Not volatile, unlike the other fields. The setters replace the whole set, and the getters
	 * return the stored set itself, so a caller that adds to the returned set changes the module's
	 * own list; the same holds for the blacklist below.
	 */
	private static HashSet<Class<?>> exceptionWhitelist = new HashSet<Class<?>>();
    private static HashSet<Class<?>> exceptionBlacklist = new HashSet<Class<?>>();
    
	private static volatile boolean cs20Enable = false;
    private static volatile CSFormData csFormData = null;
	



	/**
	 * Only stores the context; every other setting keeps its default until it is set.
	 */
	public static final void init(Context context){
		LineNoticeConfig.setContext(context);
	}
	/**
	 * Throws rather than returning null, so any path that needs a context fails at once when init
	 * was skipped; deleteDataIfConfigChanged relies on this exception to detect that case.
	 */
	public static final synchronized Context getContext(){
		if(context == null){
			LineNoticeConsts.LOG.error("LineNoticeConfig context is null");
			throw new RuntimeException("LineNoticeConfig context is null"); 
		}
		return context;
	}
	
	/**
	 * A null argument is ignored, so once a context is stored it is never cleared.
	 */
	public static final synchronized void setContext(Context context){
		if(context == null){
			return;
		}
		LineNoticeConfig.context = context.getApplicationContext();
	}

	/**
	 * Extension을 제공하지 않는 경우는 LineNoticeConfig.setListener 사용
	 */
	public static final synchronized void setListener(LineNoticeListener listener){
		// Wraps the simpler interface in LineNoticeDefaultListener. Even a null listener gets
		// wrapped, which leaves a non-null adapter whose forwards do nothing, so getListener then
		// never installs its logging default.
		setListener(new LineNoticeDefaultListener(listener));
	}
	
	/**
	 * Extension 적용하는 경우 사용하는 리스너 설정<br/>
	 * 추가기능으로 onFinishShowNotifications, onReceiveAppLink, onMoveTaskToBack 이 있습니다.<br/>
	 */
	public static final synchronized void setListener(AbstractLineNoticeListener listener){
		LineNoticeConfig.listener = listener;
	} 
	
	public static final synchronized void setLineNoticeStatListener(LineNoticeStatListener statListener) {
		LineNoticeConfig.statListener = statListener;
	}
	
	public static final LineNoticeStatListener getLineNoticeStatListener() {
		return statListener;
	}
	
	/**
	 * Lazily installs a default whose banner and app-link callbacks only log, so callers can
	 * invoke the listener without a null check.
	 */
	public static final AbstractLineNoticeListener getListener(){
		if(LineNoticeConfig.listener == null){
			listener = new LineNoticeDefaultListener(new LineNoticeListener(){
				@Override
				public void onShowBanner(NotificationData noticeData) {
					LineNoticeConsts.LOG.debug("onShowBanner of module default listener");
				}

				@Override
				public void onReceiveAppLink(String link) {
					LineNoticeConsts.LOG.debug("onReceiveAppLink of module default listener");
				}
			});
		}
		return listener;
	}
	
	public static final boolean isDebug() {
		return debug;
	}
	public static final void setDebug(boolean debug) {
		LineNoticeConfig.debug = debug;
	}
	
	public static LineNoticePhase getPhase() {
		return phase;
	}
	public static void setPhase(LineNoticePhase phase) {
		LineNoticeConfig.phase = phase;
	}
	
	public static LineNoticeDomain getDomain() {
        return domain;
    }
    public static void setDomain(LineNoticeDomain domain) {
    	LineNoticeConfig.domain = domain;
    }
	
	public static String getDefaultLanguage() {
		// An empty default language is filled from LanguageUtil on the first read and then kept,
		// so a later device locale change is not picked up unless the value is set again.
		if ( StringUtils.isEmpty(defaultLanguage) ) {
			setDefaultLanguage( LanguageUtil.getLanguageCode() );
		}
		return defaultLanguage;
	}
	public static void setDefaultLanguage(String language) {
		LineNoticeConfig.defaultLanguage = language;
	}
	public static String getLanguage() {
		// Going through setLanguage rather than assigning the field means the first lazy read also
		// runs the stored-value comparison and may delete local notice data.
		if ( StringUtils.isEmpty(language) ) {
			setLanguage( LanguageUtil.getLanguageCode() );
		}
		return language;
	}

	public static void setLanguage(String language) {
		LineNoticeConfig.language = language;
		// For example, with "ko" stored, setting "ja" deletes local notice data, while "KO" does
		// not, since the comparison ignores case; the first save, with nothing stored, never
		// deletes.
		deleteDataIfConfigChanged("pref_lang", language);
  }
	
	public static String getCountry() {
		if ( StringUtils.isEmpty(country) ) {
			setCountry( LanguageUtil.getCountryCode() );
		}
		return country;
	}
	public static void setCountry(String country) {
	    LineNoticeConfig.country = country;
	    // Runs the same change check as language, keyed by "pref_country".
	    deleteDataIfConfigChanged("pref_country", country);
	}
	public static String getMarketCode() {
		return marketCode;
	}
	public static void setMarketCode(String marketCode) {
		LineNoticeConfig.marketCode = marketCode;
	}
	public static String getAppId() {
		return appId;
	}
	public static void setAppId(String appId) {
		LineNoticeConfig.appId = appId;
	}
	public static Map<String, String> getExtras() {
		return extras;
	}
	public static void setExtras(Map<String, String> extras) {
		LineNoticeConfig.extras = extras;
	}
	public static void setUserId(String userId) {
		LineNoticeConfig.userId = userId;
		// Blanks the stored user id entry; the new id is kept only in the static field, and the
		// recomputed hash goes through the change check inside setUserHash.
		NoticePreference.saveString("pref_user_id", "");
		setUserHash();
	}
	
	/**
	 * Clears the CS form data but leaves cs20Enable as it was. Both stored entries are blanked
	 * before setUserHash runs, so the new hash is compared against an empty stored value and local
	 * data is not deleted.
	 */
	public static void resetUserId(){
		LineNoticeConfig.userId = "";
		LineNoticeConfig.csFormData = null;
		NoticePreference.saveString("pref_user_id", "");
		NoticePreference.saveString("pref_user_hash", "");
		setUserHash();
	}
	
	public static void setUserHash() {
		// The field is updated even before init; only the stored copy and the change check depend
		// on a context.
		LineNoticeConfig.userHashCache = ApiHelper.makeUserHash();
		deleteDataIfConfigChanged("pref_user_hash", userHashCache);
	}
	public static String getUserId() {
		return userId;
	}
	/**
	 * @return User Hash
	 * setUserId 이후로 갱신된다(게시판, 노티스 조회가 겹치지 않게)
	 */
	public static String getUserHashCache() {
		return userHashCache;
	}
	
	
	// 저장된 값이 바뀌면 로컬 노티스 데이터를 지우고 현재 설정을 다시 저장한다
	private static void deleteDataIfConfigChanged(String key, String val) {
	    // Returns early when no context is stored, so values set before init are held only in
	    // memory and are never compared or saved.
	    try {
	        getContext();
	    }
	    catch( Exception e ) {
	        return;
	    }
	    
	    // The old value is read before the new one is saved, so the comparison below sees the
	    // previous setting.
	    String old = NoticePreference.loadString(key, "");
	    debugLanguageCountryUserState("old");
	    
	    NoticePreference.saveString(key, val);
	    debugLanguageCountryUserState("new");
	    
	    // An empty old value means a first save or a blanked entry, and it never causes a
	    // deletion.
	    if ( StringUtils.isNotEmpty(old) ) {
	        if ( !old.equalsIgnoreCase(val) ) {
	            NotificationDataManager.deleteLocalData();
	            debugLanguageCountryUserState("delete");
	            
  	            // After the deletion, all three keys are rewritten from the current fields, so the
  	            // next comparison starts from the active language, country and hash.
  	            restoreLanguageCountryUserState();
  	            debugLanguageCountryUserState("restore");
	        }
	    }
	}
	
	private static void debugLanguageCountryUserState(String name) {
	    // Does nothing unless debug is on; in debug mode it only reads the three stored entries.
	    if ( !debug ) {
	        return;
	    }
	    
	    NoticePreference.loadString("pref_lang", "");
	    NoticePreference.loadString("pref_country", "");
	    NoticePreference.loadString("pref_user_hash", "");
	}
	
	private static void restoreLanguageCountryUserState() {
	    // Writes the raw fields, not the lazy getters. A language or country that was never read
	    // or set is therefore stored as the empty string, and its next change will not trigger a
	    // deletion.
	    NoticePreference.saveString("pref_country", LineNoticeConfig.country);
        NoticePreference.saveString("pref_lang", LineNoticeConfig.language);
        // The hash is recomputed here rather than reused, so the stored hash matches the current
        // user id.
        LineNoticeConfig.userHashCache = ApiHelper.makeUserHash();
        NoticePreference.saveString("pref_user_hash", LineNoticeConfig.userHashCache);
	}
	
	public static void setResourceLoader(LineNoticeResourceLoader resLoader) {
		LineNoticeConfig.resLoader = resLoader;
	}
	
	/**
	 * Resources are looked up in order: an installed LineNoticeResourceLoader first, otherwise the
	 * application context's class loader; with neither a loader nor init, getContext throws a
	 * RuntimeException.
	 */
	public static InputStream getResourceAsStream(String resource) {
		
		LineNoticeResourceLoader loader = resLoader;
		if (loader != null) {
			return loader.getResourceAsStream(resource);
		}
		
		Context context = LineNoticeConfig.getContext();
		if (context != null) {
			return context.getClassLoader().getResourceAsStream(resource);
		}
		
		return LineNoticeConfig.class.getClassLoader().getResourceAsStream(resource);
	}
	
	/**
	 * @param startup 시작 여부
	 */
	public static void setStartup(boolean startup){
		
		NotificationConfig.setStartup(startup);
	}
	
	/**
	 * 서비스에서 폴링주기 설정
	 * @param pollingInterval (min단위)
	 */
	public static void setPollingInterval(long pollingInterval){
		// Passed through without a check, unlike LineNotice.startNoticePolling, which raises
		// values at or below MIN_POLL_INTERVAL_MINUTE to that minimum.
		NotificationConfig.setPollingInterval(pollingInterval);
	}
	
	/**
	 * 팝업 창 스크린 방향을 설정한다.
	 * @param orientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT 등)
	 * */
	public static void setNotificationOrientation(int orientation){
		NotificationConfig.setOrientation(orientation);
	}
	
	/**
	 * 팝업 창 스크린 방향을 리턴한다.
	 * @return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT 등의 값으로 리턴
	 * */
	public static int getNotificationOrientation() {
		return NotificationConfig.getOrientation();
	}
	
	
	/**
	 * 팝업 창에 사용할 액티비티를 설정한다.
	 * @param activity 팝업 창에 사용할 액티비티 클래스
	 */
	public static void setNotificationActivity(Class<?> activity){
		NotificationConfig.setNotificationActivity(activity);
	}
    
    /**
     * 모듈을 사용하면서 생성된 DB정보 및 SharedPreferences에 저장된 값들을 초기화한다.
     * @param context
     */
    public static void clearNotificationData(Context context){
      // Removes the revision and local timestamp entries, then drops the table through a helper
      // built from the given context rather than the stored one.
      NoticePreference.remove("notice_last_revision");
      NoticePreference.remove("notice_local_timestamp");
      NotificationPrefDBHelper dbHelper = new NotificationPrefDBHelper(context);
      
      dbHelper.deleteTable();
    }
	
	/**
	 * 게시판 버튼에 대한 정보를 설정한다.
	 * @param boardInfo
	 */
	public static void setBoardInfo(BoardInfo boardInfo){
		BoardManager.setBoardInfo(boardInfo);
	}
	
	public static void setBoardActivity(Class<?> activity){
		BoardConfig.setBoardActivity(activity);
		
	}
	
	/**
	 * 새소식 카운트를 요청하는 간격을 설정한다.
	 * @param interval(분)
	 * */
	public static void setBoardNewCountCacheInterval(long interval){
		// Values below one minute are raised to 1, so 0 or -5 becomes 1.
		if(interval < 1){
			interval = 1;
		}
		BoardConfig.setNewCountCacheInterval(interval);
	}
	
	/**
	 * 게시판 팝업 화면 방향을 설정한다.
	 * @param orientation ActivityInfo.SCREEN_ORIENTATION_PORTRAIT 등의 값
	 * */
	public static void setBoardOrientation(int orientation){
		BoardConfig.setOrientation(orientation);
	}
	
	/**
	 * 게시판 팝업 화면 방향을 리턴한다.
	 *@return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT 등의 값으로 리턴
	 * */
	public static int setBoardOrientation(){
		// Despite the setter-style name, this overload takes no argument and only reads the
		// orientation held by BoardConfig.
		return BoardConfig.getOrientation();
	}
	
	/**
	 * 현재 설정 되어 있는 도메인 리스트를 확인한다
	 * */
	public static List<String> getValidUserHosts() {
		return BoardConfig.getValidUserHosts();
	}
	
	/**
	 * 추가할 도메인 리스트를 등록한다.
	 * */
	public static void addValidUserHost(String host) {
		BoardConfig.addValidUserHost(host);
	}
	
	/**
	 * 앱정보 팝업 캐쉬 설정 (분)
	 * @param interval
	 */
	public static void setAppInfoCacheInterval(long interval) {
	    
	    // For example, 0 becomes MIN_CACHE_INTERVAL, which is 1 minute, and a debug line is
	    // logged; values at or above the minimum pass through unchanged.
	    if( interval < LineNoticeConsts.MIN_CACHE_INTERVAL ) {
	        LineNoticeConsts.LOG.debug("min interval " + LineNoticeConsts.MIN_CACHE_INTERVAL);
	        interval = LineNoticeConsts.MIN_CACHE_INTERVAL;
	    }
	    
		AppInfoConfig.setCacheInterval(interval);
	}
	
	public static long getAppInfoCacheInterval() {
		return AppInfoConfig.getCacheInterval();
	}
	
	public static void clearAppInfoData() {
	    // Removes the cached app info and its timestamp together, so neither is left without the
	    // other.
	    NoticePreference.remove("app_info");
        NoticePreference.remove("appInfo_timestamp");
	}
	
	/**
	 * 리소스 파일명을 명시적으로 지정한다.(defult 파일명 이외의 파일명)
	 * @param propertyFile
	 */
	public static void setPropertyFile(String propertyFile){
		LineNoticeConfig.propertyFile = propertyFile;
	}
	
	/**
	 * 명시적으로 지정된 설정 파일명을 가져온다.
	 * @return
	 */
	public static String getPropertyFile(){
		return LineNoticeConfig.propertyFile;
	}
	
	/**
	 * @param isNewly the isNewly to set
	 */
	public static void setIsNewly(boolean isNewly) {
		LineNoticeConfig.isNewly = isNewly;
	}

	/**
	 * @return the isNewly
	 */
	public static boolean isNewly() {
		return isNewly;
	}
	
	/**
	 * @param sendStatisitcEnable Statistics log 발송 유무 config
	 */
	public static void setSendStatisitcEnable(boolean sendStatisitcEnable) {
		LineNoticeConfig.sendStatisitcEnable = sendStatisitcEnable;
	}

	/**
	 * @return sendStatisitcEnable Statistics log 발송 유무 config
	 */
	public static boolean getSendStatisitcEnable() {
		return sendStatisitcEnable;
	}

	/**
	 * @param resPath string 리소스가 위치하는 경로
	 */
	public static void setResPath(String resPath) {
		LineNoticeConfig.resPath = resPath;
	}

	/**
	 * @return string 리소스가 위치하는 경로
	 */
	public static String getResPath() {
		return resPath;
	}
	
	/**
     * Http request/response 타임아웃 설정
     * @return connectionTimeout
     */
    public static int getConnectionTimeout() {
        return connectionTimeout;
    }

    /**
     * @param connectionTimeout Http request/response 타임아웃 설정
     */
    public static void setConnectionTimeout(int connectionTimeout) {
        LineNoticeConfig.connectionTimeout = connectionTimeout;
    }

	/**
	 * @return useShowBoardExt 게시판 하나를 펼쳐서 표시할 것인지 유무 (default : false)
	 */
	public static boolean isUseShowBoardExt() {
		return useShowBoardExt;
	}

	/**
     * @param useShowBoardExt 게시판 하나를 펼쳐서 표시할 것인지 유무 (default : false)
     */
	public static void setUseShowBoardExt(boolean useShowBoardExt) {
		LineNoticeConfig.useShowBoardExt = useShowBoardExt;
	}
	
	/**
     * @return useRetryPolicy 연결 실패시 재요청 정책 사용 여부 (default: false)
     */
    public static boolean isUseRetryPolicy() {
        return useRetryPolicy;
    }

    /**
     * @param useRetryPolicy 연결 실패시 재요청 정책 사용 여부 (default: false)
     */
    public static void setUseRetryPolicy(boolean useRetryPolicy) {
        LineNoticeConfig.useRetryPolicy = useRetryPolicy;
    }

	/**
     * @return 예외처리 클래스 Set 설정 (default: 빈 Set)
     */
    public static HashSet<Class<?>> getExceptionWhitelist() {
        return exceptionWhitelist;
    }

	/**
     * @param exceptionWhitelist 예외처리 클래스 Set 설정 (default: 빈 Set)
     */
    public static void setExceptionWhitelist(HashSet<Class<?>> exceptionWhitelist) {
        LineNoticeConfig.exceptionWhitelist = exceptionWhitelist;
    }
    
    /**
     * @param exceptionBlacklist 예외처리 클래스 Set 설정 
     */
    public static void setExceptionBlacklist(HashSet<Class<?>> exceptionBlacklist) {
        LineNoticeConfig.exceptionBlacklist = exceptionBlacklist;
    }
    
	/**
     * @return 예외처리 클래스 Set 설정 
     */
    public static HashSet<Class<?>> getExceptionBlacklist() {
        return exceptionBlacklist;
    }
	
	/**
     * @return 재요청 정책 횟수 (default: 0)
     */
    public static int getRetryCount() {
        return retryCount;
    }

    /**
     * @param retryCount 재요청 정책 횟수 설정 (default: 0)
     */
    public static void setRetryCount(int retryCount) {
        LineNoticeConfig.retryCount = retryCount;
    }


	/**
     * @param chinaDomainEnabled 중국 지역/언어일 경우 값 설정해줌
     */
    public static void setChinaDomainEnabled(boolean chinaDomainEnabled) {
        LineNoticeConfig.chinaDomainEnabled = chinaDomainEnabled;
    }
    
    /**
     * @return 중국여부 true/false
     */
	public static boolean isChinaDomainEnabled() {
    return chinaDomainEnabled;
  }
    
    
  /**
   * Accepts null form data and still turns CS form support on; resetUserId later clears the data
   * but not the flag.
   */
  public static void enableCSForm(@Nullable CSFormData csFormData){
      LineNoticeConfig.csFormData = csFormData;
      LineNoticeConfig.setCs20Enable(true);
  }
  
  public static void setCs20Enable(boolean cs20Enable){
      LineNoticeConfig.cs20Enable = cs20Enable;
  }
  
  public static boolean isCs20Enable(){
    return cs20Enable;
  }
  
  public static CSFormData getCsFormData(){
    return csFormData;
  }

    
	/**
	 * Adapts LineNoticeListener to AbstractLineNoticeListener. Banner and app-link calls are
	 * forwarded when a wrapped listener exists, while onFinishShowNotifications and
	 * onMoveTaskToBack do nothing.
	 */
	private static class LineNoticeDefaultListener extends AbstractLineNoticeListener{
		LineNoticeListener listener = null;
		public LineNoticeDefaultListener(LineNoticeListener listeners) {
			this.listener = listeners;
		}
		
		@Override
		public void onFinishShowNotifications() {
		}

		@Override
		public void onReceiveAppLink(String url) {
			if(listener != null) listener.onReceiveAppLink(url);
		}

		@Override
		public void onShowBanner(NotificationData noticeData) {
			if(listener != null) listener.onShowBanner(noticeData);
		}

		@Override
		public void onMoveTaskToBack() {
		}
	}
	
}
