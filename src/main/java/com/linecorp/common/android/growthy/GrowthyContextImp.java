/*
 * Holds the shared client state: app, phase, market, user and session identifiers, an event bus,
 * and the server communicator registered on that bus. The constructor picks a server base URL from
 * the phase, builds the communicator, sets the instance and session GUIDs with session and
 * sequence indices at zero, and then registers the communicator. Other state is kept in private
 * SharedPreferences files: "SCC_Play" holds the user state and the last finish time,
 * "SCC_PrefName" holds the install referrer and launch URI, and "SCC_New_Account" holds the
 * encrypted user id. Return time is only reported after saveFinishTimeToLocalCache has stored a
 * finish time.
 */
package com.linecorp.common.android.growthy;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.linecorp.common.android.growthy.util.AES256;
import com.linecorp.common.android.growthy.util.Log;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

class GrowthyContextImp implements GrowthyContext {
	private boolean mStarted = false;

	private String mAppId;
	private String mMarketCode;
	private String mPhase;
	private int mLoginType;
	private String mUserId;
	private boolean mOfflineMode;
	private String mInstanceGuid;
	private String mSessionGuid;
	private long mSessionIndex;
	private long mSequenceIndex;

	private Context mAndroidContext;
	/**
	 * Built with ThreadEnforcer.ANY, so Otto does no thread check when this bus is used.
	 */
	private Bus mEventBus;

	private ServerCommunicater mServerCommunicator;
	/**
	 * Stays null until setPlayStartTime runs, and getPlayTime returns 0 while it is null.
	 */
	private Calendar mPlayStartTime;
	
	private static final String TAG = GrowthyContextImp.class.getName();

	public GrowthyContextImp(final Context context, final GrowthyManager.GrowthyProperty gp) {
		mAndroidContext = context;
		mEventBus = new Bus(ThreadEnforcer.ANY);

		mAppId = gp.mAppID;
		mPhase = gp.mPhase;
		mMarketCode = gp.mMarketCode;
		mOfflineMode = gp.mOfflineMode;
		// A null or empty market code from the properties falls back to "gp".
		if(TextUtils.isEmpty(mMarketCode)) {
			Log.d(TAG, "market.code is null, so set gp (dafault value)");
			mMarketCode = "gp";
		}
		String serverUrl = null;
		// The phase is matched ignoring case, so "SANDBOX" and "sandbox" both select the first
		// URL. A null phase fails every check and reaches the exception, so construction stops
		// before any other field is set.
		if ("sandbox".equalsIgnoreCase(mPhase)) {
			serverUrl = "https://api-dev.example";
		} else if ("alpha".equalsIgnoreCase(mPhase)) {
			serverUrl = "https://api-stage.example";			
		} else if ("real".equalsIgnoreCase(mPhase)) {
			serverUrl = "https://api.example";
		} else {
			throw new IllegalStateException("Phase(growthy.properties) allows SANDBOX or ALPHA or REAL.");
		}
		
		// The communicator gets this context, and it is registered on the bus only at the end of
		// the constructor, after the GUIDs and indices are set.
		mServerCommunicator = new ServerCommunicater(serverUrl, this);
		
		mSessionIndex = 0;
		mSequenceIndex = 0;
		mInstanceGuid = UUIDManager.generateUUID(context);
		// The session GUID is made from the session index 0 set just above, so the zeroing must
		// come first.
		mSessionGuid = UUIDManager.generateUUID(context, mSessionIndex);

		mEventBus.register(mServerCommunicator);
	}

	@Override
	public boolean isStarted() {
		return mStarted;
	}

	@Override
	public void setStarted(boolean started) {
		mStarted = started;
	}

	@Override
	public Bus getEventBus() {
		return mEventBus;
	}

	@Override
	public String getAppId() {
		return mAppId;
	}

	@Override
	public void setAppId(final String appId) {
		mAppId = appId;
	}

	@Override
	public String getPhase() {
		return mPhase;
	}
	
	@Override
	public void setPhase(final String phase) {
		mPhase = phase;
	}
	
	@Override
	public String getMarketCode() {
		return mMarketCode;
	}

	@Override
	public void setMarketCode(final String mc) {
		mMarketCode = mc;
	}

	@Override
	public int getLoginType() {
		return mLoginType;
	}

	@Override
	public void setLoginType(final int loginType) {
		mLoginType = loginType;
	}

	@Override
	public String getUserId() {
		return mUserId;
	}

	@Override
	public void setUserId(String userId) {
		mUserId = userId;
	}

	@Override
	public int getUserState() {
		// Returns 0 when no state has been stored yet.
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("SCC_Play", android.content.Context.MODE_PRIVATE);
		return prefs.getInt("SCC_UserState", 0);
	}

	@Override
	public void setUserState(int state) {
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("SCC_Play", android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putInt("SCC_UserState", state);
		// apply() writes to disk in the background, but a later getUserState in the same process
		// already sees the new value.
		prefsEditor.apply();
	}

	@Override
	public boolean getOfflineMode() {
		return mOfflineMode;
	}

	@Override
	public void setOfflineMode(boolean offlineMode) {
		mOfflineMode = offlineMode;
	}

	@Override
	public Context getApplicationContext() {
		return mAndroidContext;
	}

	@Override
	public void setApplicationContext(final Context context) {
		mAndroidContext = context;
	}

	@Override
	public ServerCommunicater getServerCommunicater() {
		return mServerCommunicator;
	}

	@Override
	public void setServerCommunicater(final ServerCommunicater svrCommunicator) {
		mServerCommunicator = svrCommunicator;
	}
	
	@Override
	public String getAdvertisingIdentifier() {
		return AdvertisingIdHelper.getASIdentifier(getApplicationContext());
	}
	
	@Override
	public boolean isAdvertisingIdentifierEnabled() {
		return AdvertisingIdHelper.getASIdentifierEnabled(getApplicationContext());
	}

	@Override
	public Calendar getPlayStartTime() {
		return mPlayStartTime;
	}

	@Override
	public void setPlayStartTime() {
		// One Calendar is reused. Each call moves the mark to now, so play time always counts from
		// the most recent call.
		if (mPlayStartTime == null) {
			mPlayStartTime = Calendar.getInstance();
		}
		
		Date nowDate = new Date();
		mPlayStartTime.setTime(nowDate);
		
		Log.d(TAG, "mStartTime :"+ mPlayStartTime.getTimeInMillis() + ", date:" + new Date(mPlayStartTime.getTimeInMillis()));
	}

	@Override
	public long getPlayTime() {
		long playTime = 0;
		if(mPlayStartTime != null) {
			Calendar nowCal = Calendar.getInstance();
			nowCal.setTime(new Date());
	
			// Integer division drops partial seconds. For example, a start at 10,000 ms and a
			// current time of 75,500 ms give 65,500 / 1000 = 65 seconds.
			playTime = (nowCal.getTimeInMillis() - mPlayStartTime.getTimeInMillis()) / 1000; // seconds
			Log.d(TAG, "PlayTime is " + playTime + "!!!!");
			// A result under one second, or a negative gap after the clock moved back, is clamped
			// to 0.
			if (playTime <= 0) {
				Log.d(TAG, "PlayTime is not under 0 seconds. playtime:" + playTime);
				playTime = 0;
			}
			Log.d(TAG, ">>> PlayTime:" + playTime);
		}
		
		return playTime;
	}

	@Override
	public String getPreviousFinishTime() {
		SharedPreferences pref = getApplicationContext().getSharedPreferences("SCC_Play", android.content.Context.MODE_PRIVATE);
		return pref.getString("SCC_FinishTime", null);
	}
	@Override
	public void reset2LocalCachedFinishTime() {
		Log.d(TAG, "is called.");
		// 설정 정보를 설정 저장 공간에 저장
		SharedPreferences pref = getApplicationContext().getSharedPreferences("SCC_Play", android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = pref.edit();

		// Putting null removes the key, so getPreviousFinishTime then returns null and
		// getReturnTime returns 0. commit() writes synchronously.
		prefEditor.putString("SCC_FinishTime", null);
		prefEditor.commit(); // 변경 내용을 기기에 최종 적용하는 명령
		Log.d(TAG, "is finished.");
	}
	
	// NOT finish time (server based), but client time.
	@Override
	public void saveFinishTimeToLocalCache() {
		Log.d(TAG, "is called.");
		// 설정 정보를 설정 저장 공간에 저장
		SharedPreferences pref = getApplicationContext().getSharedPreferences("SCC_Play", android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = pref.edit();

		Calendar nowCal = Calendar.getInstance();
		nowCal.setTime(new Date());

		DateFormat df = DateFormat.getInstance();
		// Local wall-clock time in seconds (epoch time shifted by the time zone offset)
		int finishTime = (int)((nowCal.getTimeInMillis() + nowCal.getTimeZone().getOffset(nowCal.getTimeInMillis())) / 1000L);
		prefEditor.putString("SCC_FinishTime", String.valueOf(finishTime));	
		Log.d(TAG, "save finish time : " + finishTime + ", formatted:" + df.format(nowCal.getTime()));

		prefEditor.commit(); // 변경 내용을 기기에 최종 적용하는 명령
		Log.d(TAG, "save finish time : " + df.format(nowCal.getTime()));
		Log.d(TAG, "is finished.");
	}
	
	@Override
	public long getReturnTime() {
	    long returnTime = 0;
	    String prevFinishTime = getPreviousFinishTime();
	    Log.d(TAG, "Stored prevFinishTime : " + prevFinishTime);
	    if ( prevFinishTime != null )  {
	    	try {
	    		Calendar nowCal = Calendar.getInstance();
	    		nowCal.setTime(new Date());
	    		int currentEpochTime = (int)((nowCal.getTimeInMillis() + nowCal.getTimeZone().getOffset(nowCal.getTimeInMillis())) / 1000L);
				// For example, a stored value of 1,000,000 and a current value of 1,000,150 give
				// 150 seconds, which becomes 2 minutes after integer division.
				int returnTimeInSeconds = currentEpochTime - Integer.parseInt(prevFinishTime);
				returnTime = (long)returnTimeInSeconds / 60;
				Log.d(TAG, "returnTime(min) : " + returnTime);
				// A stored finish time always yields at least 1 minute, even for a gap under 60
				// seconds or a negative one, so 0 only means that no finish time was stored.
				if (returnTime <= 0) {
					returnTime = 1;
				}
			} catch (Exception e) {
				// A stored value that does not parse as an int is cleared, and 0 is returned.
				reset2LocalCachedFinishTime();
			}
	    }
	    
	    return returnTime;
	}

	@Override
	public String getInstallReferrer() {
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("SCC_PrefName", android.content.Context.MODE_PRIVATE);
		return prefs.getString("InstallReferrer", null);
	}

	@Override
	public void resetInstallReferrer() {
		SharedPreferences pref = getApplicationContext().getSharedPreferences("SCC_PrefName", android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = pref.edit();
		prefEditor.putString("InstallReferrer", null);
		prefEditor.commit(); // 변경 내용을 기기에 최종 적용하는 명령
	}

	@Override
	public Uri getLaunchReferrerUri() {
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("SCC_PrefName", android.content.Context.MODE_PRIVATE);
		String uri = prefs.getString("LaunchURI", null);
		
		Uri ret = null;
		
		// A missing or empty stored URI gives null.
		if(TextUtils.isEmpty(uri)) {
			Log.d(TAG, "Launch Uri does not exist.");
		} else {
			ret = Uri.parse(uri);
			if(ret == null) {
				Log.d(TAG, "Launch Uri is null.");
				resetLaunchUri();
			}
		}
		
		return ret;
	}

	@Override
	public void resetLaunchUri() {
		Log.d(TAG, "is called.");
		// 설정 정보를 설정 저장 공간에 저장
		SharedPreferences pref = getApplicationContext().getSharedPreferences("SCC_PrefName", android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = pref.edit();
		prefEditor.putString("LaunchURI", null);
		prefEditor.commit(); // 변경 내용을 기기에 최종 적용하는 명령
		Log.d(TAG, "is finished.");
	}	
	
	@Override
	public String getLaunchUriTrackType() {
		String trackType = null;
		Uri launchUri = getLaunchReferrerUri();

		if(launchUri != null) {
			// A launch URI without a query gives an empty map. A missing or empty trtype clears
			// the stored URI, so any later call to this method or to getLaunchUriTrackId then
			// returns null.
			Map<String, String> params = queryToMap(launchUri.getQuery());
			trackType = params.get("trtype");
			
			if(TextUtils.isEmpty(trackType)) {
				resetLaunchUri();
			}
		}
		
		return trackType;
	}
	
	@Override
	public String getLaunchUriTrackId() {
		String trackId = null;
		Uri launchUri = getLaunchReferrerUri();
		
		if(launchUri != null) {
			Map<String, String> params = queryToMap(launchUri.getQuery());
			trackId = params.get("trid");
		
			// Like the track type, a missing trid clears the stored launch URI for later callers.
			if(TextUtils.isEmpty(trackId)) {
				resetLaunchUri();
			}
		}
		
		return trackId;
	}
	/**
	 * Splits the query on "&" and then on "=". Pairs with no value ("a" or "a=") are dropped,
	 * because split discards trailing empty strings. A value that contains "=" keeps only the text
	 * before the next "=". A repeated key keeps its last value. For example,
	 * "trtype=ad&trid=x=y&flag" gives {trtype=ad, trid=x}.
	 */
	private static Map<String, String> queryToMap(String query) {
	    Map<String, String> result = new HashMap<String, String>();
	    if(query!=null){
	    for (String param : query.split("&")) {
	        String keyAndValue[] = param.split("=");
	        if(keyAndValue.length>1){
	            String key = keyAndValue[0];
	            String value = keyAndValue[1];
	            result.put(key, value);
	        }
	    	}
	    }
	    return result;
	}	

	@Override
	public String getPreviousNewAccount() {
		String newAccountPrev = null;
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("SCC_New_Account", android.content.Context.MODE_PRIVATE);
		// The default "" makes an account that was never saved come back as "".
		String encOldAccount = prefs.getString("SCC_Account_ENC", "");

		if (!TextUtils.isEmpty(encOldAccount)) {
			// A malformed Base64 string makes decode throw IllegalArgumentException, which is not
			// caught here.
			byte[] enctypedData = Base64.decode(encOldAccount, Base64.DEFAULT);
			if (enctypedData != null) {
				AES256 aes = AES256.getInstance();
				byte[] decryptedData = aes.decrypt(enctypedData);
				if (decryptedData != null) {
					// Bytes are turned back into text with the platform default charset, matching
					// the getBytes() call in saveCurrentNewAccount.
					newAccountPrev = new String(decryptedData);
				}
			}
		}
		// Callers always get a String, never null: "" stands for no account or a failed
		// decryption.
		return (newAccountPrev==null)? "":newAccountPrev;
	}
	
	@Override
	public void saveCurrentNewAccount() {
		String newAccount = "";

		// A null or empty user id stores "", which getPreviousNewAccount reads back as "".
		if (!TextUtils.isEmpty(mUserId)) {
			AES256 aes = AES256.getInstance();
			byte[] encryptedData = aes.encrypt(mUserId.getBytes());
			if (encryptedData != null) {
				// Base64.DEFAULT inserts line breaks, which the DEFAULT decode in
				// getPreviousNewAccount accepts.
				String currentAccount = Base64.encodeToString(encryptedData, Base64.DEFAULT);
				if (currentAccount != null) {
					newAccount = currentAccount;
				}
			}
		}

		// 설정 정보를 설정 저장 공간에 저장
		SharedPreferences pref = getApplicationContext().getSharedPreferences("SCC_New_Account", android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = pref.edit();

		// The value is always written, so an empty user id overwrites any previously saved account
		// with "".
		prefEditor.putString("SCC_Account_ENC", newAccount);
		prefEditor.commit(); // 변경 내용을 기기에 최종 적용하는 명령
	}
	
	@Override
	public String getInstanceGuid() {
		return mInstanceGuid;
	}
	
	@Override
	public String getSessionGuid() {
		return mSessionGuid;
	}
	
	@Override
	public void setSessionGuid(final String sessionGuid) {
		mSessionGuid = sessionGuid;
	}
	
	@Override
	public long getSequenceIndex() {
		return mSequenceIndex;
	}

	@Override
	public void setSequenceIndex(final long sequenceIndex) {
		mSequenceIndex = sequenceIndex;
	}
	
	@Override
	public long getSessionIndex() {
		return mSessionIndex;
	}
	
	@Override
	public void setSessionIndex(final long sessionIndex) {
		mSessionIndex = sessionIndex;
	}
}
