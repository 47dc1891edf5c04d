/*
 * Runs one Alipay purchase. onPurchaseStart stores the activity and reservation, then asks
 * MobileSecurePayHelper to check the Alipay component. The helper calls back one of three methods:
 * onAlreadyUpdate reserves directly, onReadyToInstall hands the file to PackageInstallActivity
 * (which reports back through onPackageInstallResult), and onError fails the purchase.
 * doReservation starts ReserveAsynTask. onCompleteReserve passes the order string to
 * MobileSecurePayer, whose reply reaches mHandler, which either starts confirmation or fails. The
 * stored mActivity and reservation are shared by all of these, so onPurchaseStart must run first.
 */
package jp.quatenex.common.android.billing.alipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.alipay.android.appDemo4.MobileSecurePayHelper;
import com.alipay.android.appDemo4.MobileSecurePayer;

import java.io.File;

import jp.quatenex.common.android.billing.BillingError;
import jp.quatenex.common.android.billing.PG;
import jp.quatenex.common.android.billing.ReservationResult;
import jp.quatenex.common.android.billing.api.task.ConfirmAsyncTask;
import jp.quatenex.common.android.billing.api.task.ReserveAsynTask;
import jp.quatenex.common.android.billing.commons.BillingLog;
import jp.quatenex.common.android.billing.control.BillingManagerPlugin;
import jp.quatenex.common.android.billing.model.ConfirmInfo;
import jp.quatenex.common.android.billing.model.Reservation;

public final class BillingManagerAlipayPlugin extends BillingManagerPlugin
    implements MobileSecurePayHelper.OnUpdateCompleteListener {

  private static BillingLog log = new BillingLog(AlipayConsts.TAG);
  public static final PG NAME = PG.ALIPAY;

  /**
   * Receives the payment reply from MobileSecurePayer; msg.obj carries the raw receipt string.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      String receipt = (String) msg.obj;
      // parseFrom returns 0 when the receipt has no resultStatus key, and 0 takes the failure
      // branch.
      int resultStatus = ResultStatus.parseFrom(receipt);

      log.debug("resultStatus " + resultStatus);

      if (resultStatus == ResultStatus.SUCCESS) {
        // Only status 9000 reaches here; the whole receipt is sent for confirmation together with
        // the reservation's confirm URL, order id and user hash.
        ConfirmInfo ci = new ConfirmInfo(reservation.getConfirmUrl(), 
            reservation.getOrderId(), reservation.purchaseInfo.userHash, receipt, "", PG.ALIPAY, "");
        ConfirmAsyncTask task = new ConfirmAsyncTask(ci);
        task.execute();
      } else {
        mManager.sendFailResult(new BillingError(3, 1,
          "Purchase Fail " + resultStatus));
      }
    }
  };

  
  /**
   * Set in onPurchaseStart and read by onReadyToInstall and onCompleteReserve.
   */
  public Activity mActivity;
  public Reservation reservation;

  /**
   * Private, so instances come only from create().
   */
  private BillingManagerAlipayPlugin() {

  }

  /**
   * Synchronized so that concurrent calls register at most one instance under PG.ALIPAY.
   */
  public static final synchronized void create() {
    if (NAME.getPlugin() == null) {
      NAME.setPlugin(new BillingManagerAlipayPlugin());
    }
  }
  
  /**
   * Called by PackageInstallActivity when the installer returns. The file is deleted whether or
   * not the install succeeded.
   */
  public void onPackageInstallResult(boolean success, String fileName) {
    File f = new File(fileName);
    f.delete();
    
    if (success) {
      doReservation();
    } else {
      BillingError error = new BillingError(1, 99, "0", "An error occurred with the Alipay app. Please check the app and try again.");
      mManager.sendFailResult(error);
    }
  }
  
  @Override
  public void onPurchaseStart(Activity activity, Reservation reservation) {
    mActivity = activity;
    this.reservation = reservation;

    MobileSecurePayHelper msph = new MobileSecurePayHelper(activity);
    msph.setOnInstallCompleteListener(activity, this);
    msph.detectMobile_sp();
  }

  @Override
  public void onCompleteReserve(Reservation reservation, ReservationResult result) {
    String info = OrderInfo.getStringFromExtrasMap(result.extras);
    log.info("alipay order:" + info);
    MobileSecurePayer msp = new MobileSecurePayer();

    // On true the outcome arrives later through mHandler; only a false return is handled here.
    boolean bRet = msp.pay(info, mHandler, 1, mActivity);

    if (!bRet) {
      mManager.sendFailResult(new BillingError(3, 1,
            "Previous request is not finished yet."));
    }
  }

  private void doReservation() {
    // Does nothing until onPurchaseStart has stored a reservation.
    if (reservation != null) {
      ReserveAsynTask task = new ReserveAsynTask(reservation);
      task.execute();
    }
  }
  
  @Override
  public void onAlreadyUpdate() {
    doReservation();
  }

  @Override
  public void onReadyToInstall(String fileName) {
    // PackageInstallActivity runs the system installer and afterwards calls onPackageInstallResult
    // on this plugin.
    Intent intent = new Intent(mActivity, PackageInstallActivity.class);
    intent.putExtra(PackageInstallActivity.EXTRA_FILE_NAME, fileName);
    mActivity.startActivity(intent);
  }

  @Override
  public void onError(int status) {
    mManager.sendFailResult(new BillingError(1, 99,
        "alipay market error " + status));
  }
}
