package jp.quatenex.common.android.billing.google;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import jp.quatenex.common.android.billing.PG;
import jp.quatenex.common.android.billing.commons.BillingLog;
import jp.quatenex.common.android.billing.google.db.BillingDBHelper;
import jp.quatenex.common.android.billing.google.iab3.GetPurchaseResult;
import jp.quatenex.common.android.billing.google.iab3.IabHelper;
import jp.quatenex.common.android.billing.google.iab3.Purchase;

/**
 * Test helpers that reach the plugin through PG.GOOGLE; each call throws ClassCastException if
 * that plugin is not a BillingManagerGooglePlugin.
 */
public class TestGooglePlugin {
	
	private static BillingLog log = new BillingLog(GoogleConsts.TAG);
	
	public static void v3Purchase(Activity activity, String sku, int requestCode, IabHelper.OnIabPurchaseFinishedListener onIabPurchaseFinishedListener, String developerPayload) {
		BillingManagerGooglePlugin billingPlugin = (BillingManagerGooglePlugin)PG.GOOGLE.getPlugin();
		// Always passes the "inapp" type, so this helper never starts a subscription purchase.
		billingPlugin.v3Purchase(activity, sku, "inapp", requestCode, onIabPurchaseFinishedListener, developerPayload);
	}
	
	public static void getPurchasesAndConsume() {
		log.debug("getPurchasesAndConsume start");
		BillingManagerGooglePlugin billingPlugin = (BillingManagerGooglePlugin)PG.GOOGLE.getPlugin();
		GetPurchaseResult result = billingPlugin.getPurchases();
		// A null result or a failed query ends the run without consuming anything.
		if (result == null || result.isSuccessed() == false) {
			log.debug("getPurchasesAndConsume result fail");
			return;
		}
		List<Purchase> infos = result.getPurchaseList();
		
		// An empty or null list is a normal outcome, not an error.
		if (infos == null || infos.size() == 0) {
			log.debug("getPurchasesAndConsume list 0");
			return;
		}
		// One consume call per owned purchase, in the order the query returned them.
		for (Purchase info : infos) {
			billingPlugin.consumePurchase(info.getSku(), info.getToken());
		}
		
	}
	
	public static void clearLogData(Context context) {
		new BillingDBHelper(context).deleteTable();
	}
}
