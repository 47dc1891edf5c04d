package jp.quatenex.lineplay.android;

import android.app.Activity;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.view.Window;

import com.navercorp.nelo2.android.NeloLog;
import com.veldemex.message.PfQueueEvent;

import java.io.File;
import java.util.Locale;

/**
 * What the game asks of the device through LinePlay: custom alerts and storage sizes.
 */
public class NativeCall {
	private final Activity mActivity;
	private CustomAlertPop mPopView;

	public NativeCall(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Shows message in a CustomAlertPop with button1 on the left and button2 on the right; an
	 * empty label hides its button, and the popup has no title line. The tap reaches the game as
	 * PfQueueEvent.CallPlatformAlertNotifyJNI(param1, code), code being param2 for the left
	 * button, the close button and BACK, and param3 for the right button. While another popup is
	 * open the alert is dropped, as with LinePlay's own popups.
	 */
	public void ShowCustomAlert(final String title, final String message, final String button1, final String button2,
			final int param1, final int param2, final int param3) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (CustomAlertPop.b_SafeDialogDismiss) {
						PopupType popArg = new PopupType();
						popArg.mTitle = title;
						popArg.mContents = message;
						popArg.mLeftString = button1;
						popArg.mRightString = button2;
						popArg.m_nOkID = 1;

						View.OnClickListener first = new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								answer(param1, param2);
							}
						};
						mPopView = new CustomAlertPop(mActivity, popArg, first, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								answer(param1, param3);
							}
						}, first);
						mPopView.requestWindowFeature(Window.FEATURE_NO_TITLE);
						mPopView.show();

						CustomAlertPop.b_SafeDialogDismiss = false;
					}
				} catch (Exception ex) {
					NeloLog.info(ex, "ShowCustomAlert", ex.getMessage());
					ex.printStackTrace();
				}
			}
		});
	}

	private void answer(int objectId, int code) {
		mPopView.dismiss();
		PfQueueEvent.getInstance().CallPlatformAlertNotifyJNI(objectId, code);
	}

	public long GetTotalInternalMemorySize() {
		return totalSize(Environment.getDataDirectory());
	}

	public long GetAvailableInternalMemorySize() {
		return availableSize(Environment.getDataDirectory());
	}

	/** 0 when no external storage is mounted. */
	public long GetTotalExternalMemorySize() {
		return isExternalStorageMounted() ? totalSize(Environment.getExternalStorageDirectory()) : 0;
	}

	/** 0 when no external storage is mounted. */
	public long GetAvailableExternalMemorySize() {
		return isExternalStorageMounted() ? availableSize(Environment.getExternalStorageDirectory()) : 0;
	}

	/**
	 * A byte count in the largest unit that keeps the number at 1 or more, with one decimal, e.g.
	 * "512 B", "1.5 KB", "2.0 GB".
	 */
	public String FormatSize(long size) {
		String[] units = { "B", "KB", "MB", "GB", "TB" };
		double value = size;
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		if (unit == 0) {
			return size + " B";
		}
		return String.format(Locale.US, "%.1f %s", value, units[unit]);
	}

	private static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	private static long totalSize(File path) {
		StatFs stat = new StatFs(path.getPath());
		return stat.getBlockCountLong() * stat.getBlockSizeLong();
	}

	private static long availableSize(File path) {
		StatFs stat = new StatFs(path.getPath());
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}
}
