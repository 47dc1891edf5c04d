/*
 * Wraps MarketingAdManager for rewarded ads and reports each step to the native side through
 * PfQueueEvent. init checks the user key, picks the SDK phase from the phase string resource and
 * sets the user key once the SDK is ready; it also reads the advertising ID in the background and
 * stores it in preferences. Ads are addressed by an index into ADS_ID, and the delegate callbacks
 * turn ad unit IDs back into that index before forwarding, using CODE_SUCCESS for success. One
 * shared instance keeps the first context it was created with.
 */
package jp.quatenex.lineplay.android.admob;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.google.android.ads.mediationtestsuite.MediationTestSuite;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.linecorp.games.marketing.ad.core.constants.MarketingAdErrors;
import com.linecorp.games.marketing.ad.core.delegate.AdDelegate;
import com.linecorp.games.marketing.ad.core.delegate.InitializeDelegate;
import com.linecorp.games.marketing.ad.core.domain.AcquiredItem;
import com.linecorp.games.marketing.ad.core.domain.AdUnitMeta;
import com.linecorp.games.marketing.ad.core.domain.AdUserStatus;
import com.linecorp.games.marketing.ad.sdk.MarketingAdManager;
import com.linecorp.games.marketing.ad.sdk.MarketingAdPhase;
import com.veldemex.message.PfQueueEvent;

import java.util.List;

import jp.quatenex.lineplay.android.R;
import jp.quatenex.lineplay.android.common.util.CustomLog;
import jp.quatenex.lineplay.android.util.PreferencesUtil;

import org.json.JSONObject;

public class AdMobWrapper implements AdDelegate {
    private String TAG = "AdMobWrapper";
    private final String PREF_ADID_KEY = "vungleid";

    /**
     * Set once by the constructor; later getInstance calls with another context do not replace it.
     * It is used for the phase string and the stored advertising ID.
     */
    private Context mContext = null;

    private static AdMobWrapper mInstance;

    /**
     * The native side uses positions in this array as ad indexes; index 1 is empty and matches no
     * real ad unit.
     */
    private final String ADS_ID[] = {
            "LGPLAY_Reward_001",
            "" , // 사용 안함.
            "LGPLAY_Reward_002",
            "LGPLAY_Reward_003"
    };
    private final String APP_ID = "LGPLAY";

    /**
     * Sent as the code for success in load and show callbacks and returned by isAdPlayable; a unit
     * that is not ready gives -999.
     */
    private final int CODE_SUCCESS = -100;

    private boolean misInitialized = false;

    public static AdMobWrapper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AdMobWrapper(context);
        }

        return mInstance;
    }

    private AdMobWrapper(Context context) {
        mContext = context;
    }

    public boolean isInitialized() {
        return misInitialized;
    }

    public void init(Context context, final String apiKey, final String UserKey, final boolean npa) {
        CustomLog.d(TAG, "AD init:" + APP_ID +"," +apiKey+","+UserKey+","+npa);
        // 일단, 유저 아이디를 블럭처리한다.
        if( UserKey == null || UserKey.equals("") ) {
            PfQueueEvent.getInstance().onInitVungleJNI(false);
            return;
        }


        // On a repeat call the new key is set at once, and the SDK is still initialized again
        // below.
        if( misInitialized ) {
            // 이미 초기화를 했지만, 유저아이디가 바뀌는 경우이므로, 재 설정 해준다.
            MarketingAdManager.sharedInstance().setUserKey(UserKey);
            CustomLog.d(TAG, "ReSet userKey");
        }

        final InitializeDelegate initDelegate = new InitializeDelegate() {
            @Override
            public void onSuccess() {
                CustomLog.d(TAG, "AD init Success");
                // 로그인 시 무조건 유저키값을 셋팅한다.
                MarketingAdManager.sharedInstance().setUserKey(UserKey);

                // Non-personalized ads are requested by sending
                // {"PROVIDER_ADMOB":{"EXTRAS":{"npa":"1"}}} as the SDK configuration.
                if (npa) {
                    try {
                        JSONObject adCfg = new JSONObject();
                        JSONObject provider = new JSONObject();
                        JSONObject config = new JSONObject();
                        config.put("npa", "1");
                        provider.put("EXTRAS", config);
                        adCfg.put("PROVIDER_ADMOB", provider);
                        MarketingAdManager.sharedInstance().setConfiguration(adCfg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                PfQueueEvent.getInstance().onInitVungleJNI(true);
                misInitialized = true;
            }

            @Override
            public void onError(MarketingAdErrors.MarketingAdError error) {
                CustomLog.d(TAG, "AD init Fail:" + error.getCODE() + ":" + error.getMESSAGE());
                PfQueueEvent.getInstance().onInitVungleJNI(false);
                misInitialized = false;
            }
        };


        String phase = mContext.getString(R.string.phase);

        MarketingAdPhase markPhase = MarketingAdPhase.RELEASE;
        // "ALPHA" and "BETA" map to SANDBOX, "RC" to STAGING, and any other value to RELEASE.
        if( phase.equals("ALPHA") || phase.equals("BETA")){
            markPhase = MarketingAdPhase.SANDBOX;
        }else if( phase.equals("RC")){
            markPhase = MarketingAdPhase.STAGING;
        }else{
            markPhase = MarketingAdPhase.RELEASE;
        }

        CustomLog.d(TAG, "AD Phase:" + markPhase.toString());

        MarketingAdManager.sharedInstance().initialize(context, APP_ID, markPhase, apiKey, initDelegate);
        // Starts right after the initialize call, without waiting for its result.
        setAdID();
    }

    public int isAdPlayable(int index) {
        // The index is used unchecked, so a value outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException.
        boolean isReady = MarketingAdManager.sharedInstance().isReady(ADS_ID[index]);
        if (isReady)
            return CODE_SUCCESS;
        else
            return -999;
    }

    public void loadAd(Activity activity, int index) {
    }

    public void testSuite(Activity activity) {
        MediationTestSuite.launch(activity);
    }

    public void playAd(Activity activity, int index) {
        MarketingAdManager.sharedInstance().showAd(activity, ADS_ID[index]);
    }



    // Google Play Service 에서 Ad ID를 조회한다.
    private void setAdID() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);

                    // The ID is stored only when ad tracking is not limited; in every other case,
                    // including any exception, an empty string is stored.
                    if( !adInfo.isLimitAdTrackingEnabled() ) {
                        PreferencesUtil.setAppPreferences(mContext, PREF_ADID_KEY, adInfo.getId());
                    }else {
                        // 사용자 설정에서 광고 id 사용을 허용하지 않은 경우는 빈 스트링으로 만든다.
                        PreferencesUtil.setAppPreferences(mContext, PREF_ADID_KEY, "");
                    }
                }catch (Exception ex ) {
                    ex.printStackTrace();
                    PreferencesUtil.setAppPreferences(mContext, PREF_ADID_KEY, "");
                }
            }
        });
    }

    public String getVungleADId() {
        return PreferencesUtil.getAppPreferences(mContext, PREF_ADID_KEY);
    }

    private int getAdIndex(String adUnitId) {
        // Unknown IDs fall back to 0, so their callbacks are reported as the first ad unit.
        for( int i = 0; i < ADS_ID.length; ++i ) {
            if( ADS_ID[i] != null && ADS_ID[i].equals(adUnitId)) {
                return i;
            }
        }

        return 0;
    }

    // 광고 로딩 성공
    @Override
    public void onLoaded(String adUnitId, AdUnitMeta adUnitMeta) {
        CustomLog.d(TAG, "onRewardedAdLoaded() " + getAdIndex(adUnitId));
        PfQueueEvent.getInstance().onLoadVungleJNI(getAdIndex(adUnitId), CODE_SUCCESS);
    }

    // 광고 로딩 실패
    @Override
    public void onError(String adUnitId, MarketingAdErrors.MarketingAdError error) {
        CustomLog.d(TAG, "onRewardedAdFailed() " + error.getCODE() + " : " + error.getMESSAGE());
        // Errors with code -3005 or -3006 are only logged and not forwarded.
        if ( error.getCODE() == -3005 || error.getCODE() == -3006) {
            return;
        }
        // Load failures are reported through the show callback, carrying the SDK error code.
        PfQueueEvent.getInstance().onShowADJNI(getAdIndex(adUnitId), error.getCODE());
    }

    // 현재 사용하지 않음. 명시적으로 함수 셋팅만 한다.
    @Override
    public void onWillShow(String adUnitId) {
    }

    // 광고 보여주기 성공.
    @Override
    public void onDidShow(String adUnitId) {
        CustomLog.d(TAG, "onRewardedAdOpened");
        PfQueueEvent.getInstance().onShowADJNI(getAdIndex(adUnitId), CODE_SUCCESS);
    }


    // 광고 창을 닫기 전 캘백.
    @Override
    public void onWillClose(String adUnitId) {
        CustomLog.d(TAG, "onRewardedWillAdClosed");
        PfQueueEvent.getInstance().onWillCloseADJNI(getAdIndex(adUnitId));
    }


    // 사용자가 광고를 닫았을 때 호출
    @Override
    public void onDidClose(String adUnitId, AdUserStatus userStatus) {
        CustomLog.d(TAG, "onRewardedDidAdClosed");
        PfQueueEvent.getInstance().onDidCloseADJNI(getAdIndex(adUnitId));
    }

    // 사용자가 광고에 대한 리워드를 받았을 때 호출
    @Override
    public void onAcquired(String adUnitId, List<AcquiredItem> acquiredItems) {
        // Reports only the index; the acquired items list is not forwarded.
        PfQueueEvent.getInstance().onReceiveRewardJNI(getAdIndex(adUnitId));
    }


    // 현재 사용하지 않음. 명시적으로 함수 셋팅만 한다.
    @Override
    public void onClicked(String adUnitId) {
    }
}
