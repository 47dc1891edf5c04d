/*
 * Wraps the billing client in static methods and fields, so one client is shared by the whole
 * process. initShop must run first to build the client. setupBilling then connects with a key and
 * forwards each purchase result to the given listener. purchaseItem launches a purchase on
 * LinePlay.mActivity. getMarketCountryCode reads the country code from the SIM.
 */
package jp.quatenex.lineplay.android;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.linecorp.billing.google.api.LineBillingClient;
import com.linecorp.billing.google.api.LineBillingPurchaseResult;
import com.linecorp.billing.google.api.LineBillingResponseStatus;
import com.linecorp.billing.google.api.LineBillingSetupResult;
import com.linecorp.billing.google.data.PurchaseInfo;

import jp.quatenex.android.commons.AppConfig;
import jp.quatenex.android.commons.lang.Phase;
import jp.quatenex.lineplay.android.common.util.CustomLog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class CoinBillingManager {
    public static final String SHOP_COIN = "SHOP_COIN";
    public static final String SHOP_EXTRA_HEARTS = "SHOP_EXTRA_HEARTS";

    public static final int AGE_DENY_ERROR_CODE = 1234567;

    public static final String GATEWAY_HOST_3RD_PARTY_ALPHA = "http://tx-alpha.lbg.play.quatenex.jp";
    public static final String GATEWAY_HOST_3RD_PARTY_BETA = "http://tx-beta.lbg.play.quatenex.jp";
    public static final String GATEWAY_HOST_3RD_PARTY_REAL = "https://tx.lbg.play.quatenex.jp";

    public static LineBillingClient lineBillingClient;

    private static Context sContext;
    private static String sCurrency, sPrice, sOrderInfo, sOrderId, sConfirmAddr;

    public static void initShop(Context context) {
        Phase phase = AppConfig.getPhase();

        // Any phase other than RELEASE or RC, including a null phase, turns the test server on.
        boolean useTestServer = phase != Phase.RELEASE && phase != Phase.RC;
        // The cast requires the passed Context to be the Application object itself; an Activity
        // context throws ClassCastException.
        lineBillingClient = LineBillingClient.Companion.newBuilder((Application) context).setUseTestServer(useTestServer).build();
    }

    public static void setupBilling(String key, final PurchaseListener listner) {
        // The setup outcome is only logged, so callers are not told whether setup failed; the
        // listener receives purchase results only.
        lineBillingClient.setup(key, new Function1<LineBillingSetupResult, Unit>() {
            @Override
            public Unit invoke(LineBillingSetupResult result) {
                if (result.getLineBillingResponseStatus() == LineBillingResponseStatus.SUCCESS) {
                    CustomLog.d("wook", "setup success");
                } else {
                    CustomLog.d("wook", "setup fail");
                }
                return Unit.INSTANCE;
            }
        }, new Function1<LineBillingPurchaseResult, Unit>() {
            @Override
            public Unit invoke(LineBillingPurchaseResult result) {
                listner.onPurchaseResult(result);
                return Unit.INSTANCE;
            }
        });
    }

    public interface PurchaseListener {
        void onPurchaseResult(LineBillingPurchaseResult result);
    }

    public static void purchaseItem(String tid, String serverInfo, String orderId) {
        // The boolean and "inapp" are fixed, so purchases differ only by tid, orderId and
        // serverInfo; lineBillingClient must already be built by initShop.
        PurchaseInfo purchaseInfo = new PurchaseInfo(tid, true, orderId, serverInfo, "inapp");
        lineBillingClient.launchPurchase(LinePlay.mActivity, purchaseInfo);
    }

    public static String getMarketCountryCode(Context context) {
        // Stays empty when no telephony service is available; otherwise it holds whatever the SIM
        // reports.
        String countryCodeValue = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null)
            countryCodeValue = tm.getSimCountryIso();
        return countryCodeValue;
    }
}
