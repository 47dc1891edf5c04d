/*
 * Receives callbacks from the recording library and reflects each outcome in the static recording
 * controls and timer held by LinePlay. It also reports each outcome through PfQueueEvent. A
 * successful start restarts a RecordTimer from the shared remaining time. A successful stop
 * cancels that timer and, while isFinishing is true, asks RecordManager to export a timestamped
 * .mp4. The export callback then reports the path, duration and size and passes the file to the
 * media scanner. recordingFile and exportMillisUntilFinished carry state from the stop to the
 * export, so an export result only makes sense after a stop that had isFinishing set.
 */
package jp.quatenex.lineplay.android.livegame;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.naver.labs.record.lib.RecordManager;
import com.naver.labs.record.lib.RecordingCallback;
import com.veldemex.message.PfQueueEvent;

import java.io.File;
import java.util.Date;

import jp.quatenex.lineplay.android.LinePlay;
import jp.quatenex.lineplay.android.LinePlayConstants;
import jp.quatenex.lineplay.android.LineplayApplication;
import jp.quatenex.lineplay.android.common.util.CustomLog;
import jp.quatenex.lineplay.android.timer.RecordTimer;
import jp.quatenex.lineplay.android.util.LinePlayUtil;

public class LinePlayRecordingCallback implements RecordingCallback, LinePlayConstants {

	public static final String TAG = LinePlayRecordingCallback.class.getSimpleName();
	
	public String recordingFile;
	/**
	 * When true, a successful stop exports the recording; it is public so callers can change it
	 * before stopping.
	 */
	public boolean isFinishing = true;
	/**
	 * Chooses which success event exportedVideoFile sends: the exporting-succeeded event when
	 * true, or recording status 3 when false.
	 */
	public boolean isShowPopup = false;
	/**
	 * Remaining milliseconds captured at stop time; the export callback subtracts it from 300000
	 * to get the recorded duration.
	 */
	private long exportMillisUntilFinished = 300000L;
	
	public LinePlayRecordingCallback() {
		
	}

	@Override
    public void startedRecording(int error) {
    	CustomLog.d(TAG, "startRecorded:" + error);

		if(error == 0) {
			try {
				// The library may call back off the main thread, and the views must be changed on
				// the main looper, so the work is posted there.
				Handler mHandler = new Handler(Looper.getMainLooper());
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						LinePlay.btnMyRoomRecordStart.setEnabled(true);
						// Cancels any running timer and clears the progress bar before a new one
						// starts, so two timers never tick at once.
						if (LinePlay.recordingTimer != null) {
							LinePlay.recordingTimer.cancel();
							LinePlay.recordingTimer = null;

							LinearLayout.LayoutParams lparam = (LinearLayout.LayoutParams)LinePlay.ll_record_current.getLayoutParams();
							lparam.width = 0;
							LinePlay.ll_record_current.setLayoutParams(lparam);
						}
						// Starts from the shared remaining time rather than 300000, so the
						// countdown goes on from where it last stopped; it is reset only after an
						// export is requested.
						LinePlay.recordingTimer =  new RecordTimer(LinePlay.millisUntilFinished, 1000);
						LinePlay.recordingTimer.start();

						PfQueueEvent.getInstance().CallRecordingStarted();
						
						//상단의 시간 바 보여줌
						LinePlay.ll_record_status.setVisibility(View.VISIBLE);
						LinePlay.setRecordState();
						LinePlay.HideRecordingBtn();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			// Error 1201 sends no failure event and leaves the start button as it is.
			if(error != 1201) {
				PfQueueEvent.getInstance().CallFailedRecordingJNI(error);
				LinePlay.btnMyRoomRecordStart.setEnabled(true);
			}
		}
	}

	@Override
	public void stoppedRecording(int error) {
		CustomLog.d(TAG, "stoppedRecording:" + error);
		CustomLog.d(TAG, "stoppedRecording:" + isFinishing);
		
		if(error == 0) {
			try {
				Handler mHandler = new Handler(Looper.getMainLooper());
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						LinePlay.btnMyRoomRecordStop.setEnabled(true);
						if (LinePlay.recordingTimer != null) {
							LinePlay.recordingTimer.cancel();
							LinePlay.recordingTimer = null;
							
							LinearLayout.LayoutParams lparam = (LinearLayout.LayoutParams)LinePlay.ll_record_current.getLayoutParams();
							lparam.width = 0;
							LinePlay.ll_record_current.setLayoutParams(lparam);
						}
						
						PfQueueEvent.getInstance().CallSucceedRecordingJNI();
						if(isFinishing == true){
							// The file name is the current time in epoch milliseconds plus ".mp4",
							// placed in the app folder.
							recordingFile = LinePlayUtil.getAppFolderPath() + new Date().getTime() + ".mp4";
							// This must be read before the next steps reset the shared value to
							// 300000, or the reported duration would become 1 second.
							exportMillisUntilFinished = LinePlay.millisUntilFinished;
							RecordManager.getInstance().exportVideoFile(recordingFile);
							LinePlay.millisUntilFinished = 300000L;
						}
						
						// 상단의 시간 바 없애줌 
						LinePlay.ll_record_status.setVisibility(View.GONE);
						LinePlay.setReadyState();
						LinePlay.ShowRecordingBtn();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			// The failure path runs directly on the calling thread without posting, and it reports
			// the fixed code 4000 instead of the library's error.
			if(LinePlay.recordingTimer != null) {
				LinePlay.recordingTimer.cancel();
				LinePlay.recordingTimer = null;
				
				LinearLayout.LayoutParams lparam = (LinearLayout.LayoutParams)LinePlay.ll_record_current.getLayoutParams();
				lparam.width = 0;
				LinePlay.ll_record_current.setLayoutParams(lparam);
			}
			
			PfQueueEvent.getInstance().CallFailedRecordingJNI(4000);
			LinePlay.btnMyRoomRecordStop.setEnabled(true);
		}
	}



	@Override
	public void exportedVideoFile(int error) {
		CustomLog.d(TAG, "exportedVideoFile:" + error);
		CustomLog.d(TAG, "exportedVideoFile:" + isShowPopup);

		
		if(error == 0) {
			if(isShowPopup == true){
				PfQueueEvent.getInstance().CallSucceedExportingJNI();
			}else{
				PfQueueEvent.getInstance().CallSetRecordingStatus(3);
			}
			
			CustomLog.d(TAG, "exportedVideoFile:" + recordingFile);
			PfQueueEvent.getInstance().CallSetVideoPath(recordingFile);
			
			// 레코딩 비디오 정보 설정 
			File f = new File(recordingFile);
			// Uses the same formula as RecordTimer.onTick; for example, 240000 ms left gives
			// (300000 - 240000) / 1000 + 1 = 61 seconds.
			int totalSec =  (int) ( (300000L - exportMillisUntilFinished ) /1000) + 1;
			PfQueueEvent.getInstance().CallSetRecordedInfoJNI(totalSec, f.length());
			
			//레코딩 파일을 갤러리에 집어 넣는다.
			MediaScannerConnection.scanFile(LineplayApplication.getContext()
					, new String[] { recordingFile.toString() }
					, null
					, new MediaScannerConnection.OnScanCompletedListener() {
							@Override
							public void onScanCompleted(String path, Uri uri) {
									Log.i(TAG, "Scanned " + path + ":");
									Log.i(TAG, "-> uri=" + uri);
					            }
				});

			
		}
	}

	@Override
	public void resetVideoFile(int error) {
		CustomLog.d(TAG, "resetVideoFile:" + error);
	}

	@Override
	public void errorOccurred(int error) {
		Log.e("LinePlay", "errorOccurred:" + error);
		
		try {
			// Stops the countdown and clears the bar, then reports the raw error; buttons and the
			// ready state are left untouched here.
			if(LinePlay.recordingTimer != null) {
				LinePlay.recordingTimer.cancel();
				LinePlay.recordingTimer = null;

				LinearLayout.LayoutParams lparam = (LinearLayout.LayoutParams)LinePlay.ll_record_current.getLayoutParams();
				lparam.width = 0;
				LinePlay.ll_record_current.setLayoutParams(lparam);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		PfQueueEvent.getInstance().CallFailedRecordingJNI(error);
        
	}
}
