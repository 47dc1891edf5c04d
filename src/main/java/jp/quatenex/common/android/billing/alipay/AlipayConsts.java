/*
 * Holds the log tag string shared by the Alipay billing classes.
 */
package jp.quatenex.common.android.billing.alipay;

public class AlipayConsts {
  public static final String TAG = "billing_plugin_alipay";
}
