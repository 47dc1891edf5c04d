/*
 * Installs the APK file named by EXTRA_FILE_NAME and reports the outcome to the Alipay plugin. On
 * API 14 and above it sends ACTION_INSTALL_PACKAGE asking for a return result, and passes the
 * installer's result code on. Below 14 it first reads the archive's package name and version, then
 * opens the file with ACTION_VIEW, and on return checks that the installed package matches. These
 * three values survive activity recreation through onSaveInstanceState and onCreate.
 * finishWithResult is the single exit: it sets the result and notifies the plugin with the file
 * name.
 */
package jp.quatenex.common.android.billing.alipay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import java.io.File;

import jp.quatenex.common.android.billing.PG;
import jp.quatenex.common.android.billing.commons.BillingLog;

public class PackageInstallActivity extends Activity {
  private static final String ACTION_INSTALL_PACKAGE = "android.intent.action.INSTALL_PACKAGE";
  private static final String EXTRA_RETURN_RESULT = "android.intent.extra.RETURN_RESULT";
  
  public static final String EXTRA_FILE_NAME = "fileName";
  private static final String EXTRA_PACKAGE_NAME = "packageName";
  private static final String EXTRA_VERSION_NAME = "versionName";
  private static final String EXTRA_VERSION_CODE = "versionCode";
  
  private static BillingLog log = new BillingLog(AlipayConsts.TAG);
  /**
   * Chooses how success is judged: by comparing installed package info below API 14, and by the
   * installer's own result code otherwise.
   */
  private static final boolean USE_PACKAGE_VERIFY = (Build.VERSION.SDK_INT < 14);
  
  private String mPackageName;
  private String mVersionName;
  private int mVersionCode;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Only a fresh start launches the installer; after recreation the installer is already
    // running, so only the saved verification values are restored.
    if (savedInstanceState == null) {
      String fileName = getIntent().getStringExtra(EXTRA_FILE_NAME);
      File f = new File(fileName);
      Intent installIntent;
      
      if (USE_PACKAGE_VERIFY == true) {
        // Below API 14 we do not get feedback from the installer, so
        // store the packageInfo and do a version check after installation.
        PackageInfo pi = getPackageManager().getPackageArchiveInfo(f.getAbsolutePath(), 0);
        // An archive the package manager cannot read ends at once with 0, which is
        // RESULT_CANCELED, so the plugin reports failure.
        if (pi == null) {
          finishWithResult(0);
          return;
        }
        
        mPackageName = pi.packageName;
        mVersionName = pi.versionName;
        mVersionCode = pi.versionCode;
        
        installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
        
      } else {
        // Ask the installer to return the install result.
        installIntent = new Intent(ACTION_INSTALL_PACKAGE);
        installIntent.setData(Uri.fromFile(f));
        installIntent.putExtra(EXTRA_RETURN_RESULT, true);
      }
      
      startActivityForResult(installIntent, 0);
    } else if (USE_PACKAGE_VERIFY == true) {
      mPackageName = savedInstanceState.getString(EXTRA_PACKAGE_NAME);
      mVersionName = savedInstanceState.getString(EXTRA_VERSION_NAME);
      mVersionCode = savedInstanceState.getInt(EXTRA_VERSION_CODE);
    }
  }
  
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    
    if (USE_PACKAGE_VERIFY == true) {
      outState.putString(EXTRA_PACKAGE_NAME, mPackageName);
      outState.putString(EXTRA_VERSION_NAME, mVersionName);
      outState.putInt(EXTRA_VERSION_CODE, mVersionCode);
    }
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    
    // In verify mode the installer's resultCode is ignored. For example, if the installed package
    // has a different versionCode, the result is RESULT_FIRST_USER, which is not RESULT_OK and so
    // counts as failure.
    finishWithResult(USE_PACKAGE_VERIFY ? verifyPackage(this, mPackageName, mVersionName, mVersionCode) : resultCode);
  }
  
  private void finishWithResult(int result) {
    log.info("PackageInstallActivity finishWithResult result=" + result);
    
    setResult(result);
    finish();
    
    BillingManagerAlipayPlugin plugin = (BillingManagerAlipayPlugin)PG.ALIPAY.getPlugin();
    // Only RESULT_OK counts as success. The file name is read again from the launching intent so
    // that the plugin can delete the file.
    plugin.onPackageInstallResult((result == Activity.RESULT_OK), getIntent().getStringExtra(EXTRA_FILE_NAME));
  }
  
  /**
   * Check if the package correspond to the packageName versionName versionCode
   * installed in this system.
   * 
   * @param context    the context
   * @param packageName the package name to check
   * @param versionName the version name to check
   * @param versionCode the version code to check
   * @return RESULT_OK the package matches.
   */
  private static int verifyPackage(Context context, String packageName, String versionName, int versionCode) {
    // Stays RESULT_CANCELED when the package is not installed at all (NameNotFoundException).
    int result = Activity.RESULT_CANCELED;
    
    try {
      PackageInfo pi= context.getPackageManager().getPackageInfo(packageName, 0);
      // Both versionName and versionCode must equal the values read from the archive before the
      // install.
      if (pi.versionName.equals(versionName) && pi.versionCode == versionCode) {
        result = Activity.RESULT_OK;
      } else {
        result = Activity.RESULT_FIRST_USER;
      }
    } catch (PackageManager.NameNotFoundException e) {
      log.error(e);
    }
  
    return result;
  }
}
