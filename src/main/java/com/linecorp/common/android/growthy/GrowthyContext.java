/*
 * Declares the state that GrowthyManager and ServerCommunicater share through one instance.
 * GrowthyManager writes the started flag, session index, session GUID, sequence index and play
 * start time, and reads the launch and return values on start and stop. ServerCommunicater reads
 * app, user and session values whenever it builds a request. GrowthyManager posts events on the
 * getEventBus bus, and ServerCommunicater subscribes to that bus.
 */
package com.linecorp.common.android.growthy;

import android.content.Context;
import android.net.Uri;

import com.squareup.otto.Bus;

import java.util.Calendar;

/**
 * The state of one Growthy client: app and user, session, play time and the values kept on the
 * device between runs.
 */
interface GrowthyContext {
	boolean isStarted();
	void setStarted(boolean started);
	Bus getEventBus();
	String getAppId();
	void setAppId(String appId);
	String getPhase();
	void setPhase(String phase);
	String getMarketCode();
	void setMarketCode(String mc);
	int getLoginType();
	void setLoginType(int loginType);
	String getUserId();
	void setUserId(String userId);
	int getUserState();
	void setUserState(int state);
	boolean getOfflineMode();
	void setOfflineMode(boolean offlineMode);
	Context getApplicationContext();
	void setApplicationContext(Context context);
	ServerCommunicater getServerCommunicater();
	void setServerCommunicater(ServerCommunicater svrCommunicator);
	String getAdvertisingIdentifier();
	boolean isAdvertisingIdentifierEnabled();
	Calendar getPlayStartTime();
	/**
	 * Takes no argument. GrowthyManager.start calls it after setStarted(true), and on a later
	 * start a non-null getPlayStartTime is what makes start raise the session index and make a new
	 * session GUID.
	 */
	void setPlayStartTime();
	long getPlayTime();
	String getPreviousFinishTime();
	void reset2LocalCachedFinishTime();
	/**
	 * stop calls this before setStarted(false), and the next start reads the saved value back
	 * through getReturnTime.
	 */
	void saveFinishTimeToLocalCache();
	long getReturnTime();
	String getInstallReferrer();
	void resetInstallReferrer();
	Uri getLaunchReferrerUri();
	void resetLaunchUri();
	String getLaunchUriTrackType();
	String getLaunchUriTrackId();
	String getPreviousNewAccount();
	void saveCurrentNewAccount();
	String getInstanceGuid();
	String getSessionGuid();
	void setSessionGuid(String sessionGuid);
	/**
	 * start sets this to 0 for each new session, but ServerCommunicater never reads it and keeps
	 * its own count for requests.
	 */
	long getSequenceIndex();
	void setSequenceIndex(long sequenceIndex);
	long getSessionIndex();
	void setSessionIndex(long sessionIndex);
}
