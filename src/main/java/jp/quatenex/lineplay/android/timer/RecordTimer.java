/*
 * Counts down the recording limit and drives the status bar. Each tick stores the remaining time
 * in LinePlay.millisUntilFinished and works out the elapsed seconds. It then posts the label,
 * progress width and blinking dot updates to the main thread. When the countdown finishes, it
 * zeroes the label and asks the LinePlay activity to stop recording and show the ready controls
 * again. LinePlayRecordingCallback reads the stored remaining time to resume the countdown and to
 * compute the exported duration.
 */
package jp.quatenex.lineplay.android.timer;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import jp.quatenex.lineplay.android.LinePlay;
import jp.quatenex.lineplay.android.common.util.CustomLog;
import jp.quatenex.lineplay.android.util.DPUtils;

public class RecordTimer extends CountDownTimer {

	public static final String TAG = RecordTimer.class.getSimpleName();
	
	public RecordTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	@Override
	public void onFinish() {
		CustomLog.d(TAG,"onFinish");
		
		try {
			Handler mHandler = new Handler(Looper.getMainLooper());
			// The stop and state changes touch views, so they run on the main looper.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					String strMin = String.format("%02d", 0);
					String strSec = String.format("%02d", 0);
					LinePlay.tv_record_current.setText( strMin + " : " + strSec );
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)LinePlay.ll_record_current.getLayoutParams();
					params.width = (int) (DPUtils.getDisplayWidthPixels() * 0.0F);
		
					((LinePlay)LinePlay.mActivity).StopRecording(true, true);
					((LinePlay)LinePlay.mActivity).HideRecordingStatusBar();
                    ((LinePlay)LinePlay.mActivity).setReadyState();
                    ((LinePlay)LinePlay.mActivity).ShowRecordingBtn();
				}
			});
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// This is stored before posting, so a stop callback always sees the latest remaining time.
		LinePlay.millisUntilFinished = millisUntilFinished;
		// For example, 234500 ms left gives 65500 / 1000 = 65, plus 1 is 66, which shows "01 :
		// 06". The progress is 66 / 300 * 100 = 22%, so the bar is 22% of the display width.
		int totalSec    =  (int)  ( ( 300000L - millisUntilFinished ) /1000) + 1;
		final int min    =  totalSec / 60;
		final String strMin = String.format("%02d", min);
		final String strSec = String.format("%02d", totalSec % 60);
		final float ratioProgress = ( ((float)( totalSec ))/300.0F) * 100;

		CustomLog.d(TAG, strMin + ": " + strSec );
		CustomLog.d(TAG, ratioProgress + "%");

		try {
			Handler mHandler = new Handler(Looper.getMainLooper());
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					LinePlay.tv_record_current.setText( strMin + " : " + strSec );
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)LinePlay.ll_record_current.getLayoutParams();
					params.width = (int) (DPUtils.getDisplayWidthPixels() * (ratioProgress/100));
					LinePlay.ll_record_current.setLayoutParams(params);

					// 녹화 표시 점을 1초마다 깜빡임
					if(totalSec % 2 == 0) {
						LinePlay.iv_record_dot.setVisibility(View.VISIBLE);
					} else {
						LinePlay.iv_record_dot.setVisibility(View.INVISIBLE);
					}
				}
			});
		}catch (Exception e){
			e.printStackTrace();
		} 
	}
}
