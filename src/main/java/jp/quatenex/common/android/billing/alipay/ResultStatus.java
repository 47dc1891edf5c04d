/*
 * Maps Alipay reply strings to the numeric status codes listed here. parseFrom scans a
 * semicolon-separated list of key=value parts for resultStatus.
 */
package jp.quatenex.common.android.billing.alipay;

public class ResultStatus {

  // successful
  public static final int  SUCCESS = 9000;
  public static final int  SYSTEM_ERROR = 4000;
  public static final int  DATA_FORMAT_ERROR = 4001;
  public static final int  FROZEN_ACCOUNT_OR_NOT_ALLOWED_TO_PAY = 4003;
  public static final int  ALREADY_UNLOCKED = 4004;
  public static final int  LOCK_FAIL_OR_NOT_LOCKED = 4005;
  public static final int  ORDER_PAYMENT_FAIL = 4006;
  public static final int  MULTIPLE_LOCKED_ACOUNT = 4010;
  public static final int  SYSTEM_UPDATE = 6000;
  public static final int  USER_CANCEL = 6001;
  public static final int  NETWORK_ERROR = 6002;

  /**
   * Example: "resultStatus={9000};other=x" splits into two parts. The first yields "{9000}", the
   * braces are stripped, and 9000 is returned. It returns 0 when no part has the key.
   */
  public static int parseFrom(String status) {
    int resultStatus = 0;
    String parts[] = (status).split(";");

    for (int i = 0; i < parts.length; ++i) {
      String[] keyvalue = parts[i].split("=");
      if (keyvalue[0].equals("resultStatus")) {
        String temp = keyvalue[1];
        // Braces are removed only when they wrap both ends of the value; a bare "6001" is parsed
        // as it is.
        if (temp.charAt(0) == '{' && temp.charAt(temp.length() - 1) == '}') {
          temp = temp.substring(1, temp.length() - 1);
        }
        resultStatus = Integer.parseInt(temp);
        // The first resultStatus part wins, and any later ones are ignored.
        break;
      }
    }

    return resultStatus;
  }
}
