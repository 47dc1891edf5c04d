/*
 * Extracts the Alipay order string from reservation result extras, logging every entry at debug
 * level first.
 */
package jp.quatenex.common.android.billing.alipay;

import java.util.Map;

import jp.quatenex.common.android.billing.commons.BillingLog;

public class OrderInfo {
  private static BillingLog log = new BillingLog(AlipayConsts.TAG);
  
  public static String getStringFromExtrasMap(Map<String, String> extras) {

    log.debug("alipay extras start");
    for (Map.Entry<String, String> e : extras.entrySet()) {
      log.debug(e.getKey() + ":" + e.getValue());
    }
    log.debug("alipay extras end");

    String orderInfo = extras.get("orderInfo");
    // A missing orderInfo key or a null value becomes an empty string, so the caller never gets
    // null.
    if (orderInfo == null) {
      orderInfo = "";
    }

    return orderInfo;
  }
  
  
}
