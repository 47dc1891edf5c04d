package jp.quatenex.common.android.billing.google;

public class GoogleConsts {
	public static final String TAG = "billing_plugin_google";
	public static final int IAB_VER_2 = 2;
	public static final int IAB_VER_3 = 3;
	
	/**
	 * Step values; 5 to 9 and the values after 10 are used by no constant here.
	 */
	public static final int STEP_IAB_PURCHASE_COMPLETE = 3;
	public static final int STEP_NHN_CONFIRM_COMPLETE = 4;
	public static final int STEP_SUBS_NHN_CONFIRM_COMPLETE = 10;
}
