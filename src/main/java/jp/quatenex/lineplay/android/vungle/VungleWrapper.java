/*
 * Wraps the Vungle ad SDK in a lazily created singleton. init() records opted-out consent, starts
 * the SDK and saves the advertising ID in preferences on a background thread. Load, play and
 * playability calls turn an integer index into a placement string. The SDK calls back into this
 * same object, which maps placement strings back to indices and forwards init, load, show and
 * close results to PfQueueEvent. Callers depend on the placement array order in both directions.
 */
package jp.quatenex.lineplay.android.vungle;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.veldemex.message.PfQueueEvent;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

import java.util.Arrays;

import jp.quatenex.lineplay.android.common.util.CustomLog;
import jp.quatenex.lineplay.android.util.PreferencesUtil;

public class VungleWrapper implements InitCallback, LoadAdCallback, PlayAdCallback {

    private final String TAG = "Vungle Wraper";
	private static VungleWrapper mInstance = null;
    private final String PREF_VUNGLE_KEY = "vungleid";
	private final String APP_ID = "YOUR_VUNGLE_APP_ID";
    /**
     * A placement's position here is the index callers pass in and get back. getIndexId returns -1
     * for any placement not listed.
     */
    private final String[] PLACEMENT_LIST = {
            "DEFAULT82659",         // AOS index : 0
            "SQUAREL44577",         // AOS index : 1
            "HOME_AOS-3032054",     // AOS index : 2
            "GACHA_AOS-8783493" 	// AOS index : 3
        };
	private Context mContext = null;
	
	
	/**
	 * Not synchronized. Only the Context from the first call is kept, and later contexts are
	 * ignored.
	 */
	public static VungleWrapper getInstance(Context context) {
		if(mInstance == null) {
			mInstance = new VungleWrapper(context);
		}
		
		return mInstance;
	}
	
	private VungleWrapper(Context context) {
		mContext = context;		
	}
	
	public void init() {
        Vungle.updateConsentStatus(Vungle.Consent.OPTED_OUT, "1.0.0");
		Vungle.init(APP_ID, mContext, this);
        // getVungleADId may return the previous value until this background write finishes.
        setAdID();
	}

    private void setAdID() {
        // Runs off the calling thread because getAdvertisingIdInfo blocks and must not run on the
        // main thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Get the limit ad tracking setting
                try {
                    AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
                    final boolean isLAT = idInfo.isLimitAdTrackingEnabled();
                    // When limit ad tracking is on, or the lookup throws, an empty string is
                    // stored so no earlier ID stays in the key.
                    if(!isLAT)
                    {
                        final String advertisingId = idInfo.getId();
                        PreferencesUtil.setAppPreferences(mContext, PREF_VUNGLE_KEY, advertisingId);
                    }
                    else{
                        PreferencesUtil.setAppPreferences(mContext, PREF_VUNGLE_KEY, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    PreferencesUtil.setAppPreferences(mContext, PREF_VUNGLE_KEY, "");
                }
            }
        });
    }

    public String getVungleADId()
    {
        return PreferencesUtil.getAppPreferences(mContext, PREF_VUNGLE_KEY);
    }


    /**
     * The incentive dialog texts are set before the play request. An id outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException at the array lookup, after those texts are already set.
     */
    public void playAd( int id,  String strAlert,  String strClose,  String strContinue) {
        Vungle.setIncentivizedFields(null, null, strAlert, strContinue, strClose);
        Vungle.playAd(PLACEMENT_LIST[id], null, this);
	}

	public void loadAd( int id) {
        Vungle.loadAd(PLACEMENT_LIST[id], this);
	}

    public boolean isAdPlayable(int id) {
        return Vungle.canPlayAd(PLACEMENT_LIST[id]);
    }

	public boolean isInitialized() {
		return Vungle.isInitialized();
	}

    private int getIndexId(String _id)
    {
        // Linear search by equality. For example, "HOME_AOS-3032054" gives 2, and an unknown id
        // gives -1.
        return Arrays.asList(PLACEMENT_LIST).indexOf(_id);
    }



    //LoadAdCallback
    public void onAdLoad(String id)
    {
        CustomLog.d(TAG, "Vungle AdUpdate : " + id);
        // Results are reported by index, so a placement missing from the array arrives as -1.
        PfQueueEvent.getInstance().onLoadVungleJNI(getIndexId(id), -100);
    }

    //InitCallback Listener method
    @Override
	public void onSuccess() {
        CustomLog.d(TAG, "Vungle Init Success");
        PfQueueEvent.getInstance().onInitVungleJNI(true);
    }
 
    /**
     * This is the InitCallback failure path. Its Throwable-only signature keeps it separate from
     * the PlayAdCallback onError below.
     */
    @Override
	public void onError(final Throwable throwable) {
        CustomLog.d(TAG, "Vungle Init Failure");
        throwable.printStackTrace();
        PfQueueEvent.getInstance().onInitVungleJNI(false);
    }

    @Override
	public void onAutoCacheAdAvailable(String _id) {
        CustomLog.d(TAG, "Vungle Init AutoCacheAdAvailable : " +_id);
	}

    //PlayAdCallback Listener method
    @Override
    public void onAdStart(String _id) {
        CustomLog.d(TAG, "Vungle AdStart id:" +getIndexId(_id));
        PfQueueEvent.getInstance().onShowADJNI(getIndexId(_id), -100);
    }

    @Override
    public void onAdEnd(String _id, boolean completed, boolean isCTAClicked) {
        CustomLog.d(TAG, "Vungle AdEnd " + " Sucess:" + completed + "  Click:" + isCTAClicked);
        // The completed and click flags are passed through unchanged, together with the mapped
        // index.
        PfQueueEvent.getInstance().onCloseADJNI(getIndexId(_id), completed, isCTAClicked);
    }

    /**
     * A play failure is reported as a show event with the not-ready code, using the same channel
     * as onAdStart.
     */
    @Override
    public void onError(String _id, Throwable throwable) {
        CustomLog.d(TAG, "Vungle onUnableToPlayAd :"+_id);
        PfQueueEvent.getInstance().onShowADJNI(getIndexId(_id), -999);
    }


}
