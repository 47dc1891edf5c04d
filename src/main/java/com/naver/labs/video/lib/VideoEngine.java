package com.naver.labs.video.lib;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Used as a single shared instance. inputPaths, combineSession and progressTimer hold the state of
 * one combine, so starting a second combine before the first ends overwrites that state.
 */
public class VideoEngine {
	/**
	 * Compared against element 1 of nativeGetEngineProcess() while polling. INIT seen during a
	 * poll is treated as a failure, not as "not started yet".
	 */
	public final static int ENGINE_STATE_INIT = 0;
	public final static int ENGINE_STATE_PREPARE = 1;
	public final static int ENGINE_STATE_RUNNING = 2;
	public final static int ENGINE_STATE_STOPPED = 3;
	public final static int ENGINE_STATE_COMPLETE = 4;
	public final static int ENGINE_STATE_FAILED = 5;
	
	
	/** 동영상 엔진이 처리 진행중 */
	public static final int ENGINE_ERR_OK = 0;
	
	/** 입력 인자가 잘못된 경우 */
	public static final int ENGINE_ERR_INVALID_PARAM = 1;
	
	/** 지원하지 않는 기능의 경우 */
	public static final int ENGINE_ERR_NOT_SUPPORT = 2;

	/** 사용자에 의해 작업을 중단한 경우 */
	public static final int ENGINE_ERR_USER_ABORT = 3;
	
	/** 스레드 생성 실패 */
	public static final int ENGINE_ERR_CREATETHREAD = 4;

	/** 이미 작업중인 경우 */
	public static final int ENGINE_ERR_RUNNING = 5;

	/** mp4 읽기 실패한 경우 */
	public static final int ENGINE_ERR_FILE_READ = 6;

	/** 메모리 할당 실패인 경우 */
	public static final int ENGINE_ERR_MEMALLOC_FAILED = 7;

	/** mp4 컨테이너가 인식 실패인 경우 */
	public static final int ENGINE_ERR_UNKNOWN_INPUTFORMAT = 8;

	/** mp4 open 실패인 경우 */
	public static final int ENGINE_ERR_OPEN_INPUTFORMAT = 9;
	
	/** mp4 out 초기화 실패*/
	public static final int ENGINE_ERR_VIDEO_INIT_FAILED = 10;
	public static final int ENGINE_ERR_AUDIO_INIT_FAILED = 11;
	

	/** output mp4 file open 실패인 경우 */
	public static final int ENGINE_ERR_FILE_CANNOT_CREATED = 12;

	/** mp4 out write 중 실패한 경우 */
	public static final int ENGINE_ERR_PACKET_WRITE_FAILED = 13;
	
	/** 스트림 처리 실패인 경우 */
	public static final int ENGINE_ERR_TWISTSTREAM_FAILED = 14;

	/** Combine 작업에 적합하지 않은 mp4 파일 입력 */
	public static final int ENGINE_ERR_CAPTURE_NOTREADY = 15;
	
	/** truncate 시 추출 범위를 벗어난 경우 */
	public static final int ENGINE_ERR_CAPTURE_OUTOFRANGE = 16;

	/** Combine 할 mp4 들의 비디오 코덱이 일치하지 않는 경우 */
	public static final int ENGINE_ERR_COMBINE_NOTSAME_VCODECID = 17;

	/** Combine 할 mp4 들의 오디오 코덱이 일치하지 않는 경우 */
	public static final int ENGINE_ERR_COMBINE_NOTSAME_ACODECID = 18;

	/** Combine 할 mp4 들의 프로파일이 일치 하지 않는 경우*/
	public static final int ENGINE_ERR_COMBINE_NOTSAME_PROFILE = 19;

	/** Combine 할 mp4 들의 비디오 사이즈가 일치 하지 않는 경우*/
	public static final int ENGINE_ERR_COMBINE_NOTSAME_VIDEOSIZE = 20;

	/** Combine 할 mp4 들의 레벨이 일치 하지 않는 경우*/
	public static final int ENGINE_ERR_COMBINE_NOTSAME_LEVEL = 21;

	/** Combine 할 mp4 들의 refs 값이 일치하지 않는 경우*/
	public static final int ENGINE_ERR_COMBINE_NOTSAME_REFS = 22;

	/** Combine 할 mp4 들의 bframes 값이 일치하지 않는 경우*/
	public static final int ENGINE_ERR_COMBINE_NOTSAME_BFRAMES = 23;
	
	public static final int CAPTURE_STATE_SUCCESS = 0;
	public static final int CAPTURE_STATE_FAILED = 1;
	public static final int CAPTURE_STATE_STOPPED = 2;
	public static final int CAPTURE_STATE_COMPLETE = 3;
	
	private static VideoEngine instance = new VideoEngine();
	TimerTask progressPollTask;
	VideoEngineListener listener;

	/**
	 * When true, completion also posts a DebugCompleteRunnable to the main thread.
	 */
	public static boolean IS_DEBUG = true;

	String[] inputPaths;
	Timer progressTimer;
	CombineSession combineSession;
	

	public static final synchronized VideoEngine getInstance() {
		return instance;
	}

	static {
		// Libraries load in dependency order: avutil, then avcodec, then avformat, then the engine
		// library that links against them. A load failure is only printed, so any later native
		// call throws UnsatisfiedLinkError.
		try {
			System.loadLibrary("avutil-54");	
			System.loadLibrary("avcodec-56");
			System.loadLibrary("avformat-56");
			System.loadLibrary("LiveGameVideoEngine");
		} catch (UnsatisfiedLinkError e) {
			System.out.println("JNI Can't load libVideoEngine.so");
		}
	}

	public VideoEngine() {
	}

	/**
	 * 초기화 처리.
	 * 
	 * @param context
	 */
	public void Init(Context context) {
	}
	
	/**
	 * @param showLog
	 *            - true: 엔진 로그 정보 보이기 false : 엔진 로그 정보 감추기
	 */
	public void SetLog(boolean showLog) {
		nativeSetLog(showLog);

	}
	
	public native void nativeSetLog(boolean show);
	
	/**
	 * packet 방식으로 MP4로 mux 하기위한 스레드 시작한다.
	 * 
	 * @return
	 */
	public native int muxStart();

	
	/**
	 * packet 방식으로 MP4로 mux 스레드를 종료한다.
	 * 
	 * @return
	 */
	public native int muxStop();
	/**
	 * @param spspps
	 * @param buffersize
	 * @return
	 */
	public native int muxaddSPSPPS(byte[] spspps, int buffersize);


	/**
	 * A/V 패킷을 전송하기 위해 새로운 APacket을 큐에 넣는다.
	 * 
	 * @param buffer
	 * @param size
	 * @param packetSize
	 * @param timestamp
	 * @param type
	 * @param duration
	 * @return
	 */
	public native int muxaddAVPacket(ByteBuffer buffer, int size,
			int packetSize, long timestamp, boolean type, boolean duration);

	/**
	 * Mux 후처리에 사용한다.
	 * 
	 * @param outputfilepath
	 *            : 최종 MP4가 저장될 path
	 */
	public native void setMuxOutPath(String outputfilepath);

	/**
	 * 입력된 mp4 들을 하나의 mp4로 만든다.
	 * 
	 * @param strMP4Paths
	 *            : 입력 파일의 full path
	 * @param strDstPath
	 *            : output 파일의 full path
	 * @return 동영상 엔진의 해당 작업의 에러 코드
	 */
	public int combine(String[] strMP4Paths, String strDstPath) {
		// Copied so later changes to the caller's array cannot change which files are deleted when
		// the combine completes.
		inputPaths = strMP4Paths.clone();
		// A non-null session marks a combine in progress. Progress and completion are reported
		// only while it is set.
		combineSession = new CombineSession();
		
		File txtFile = getUniqueNewTXTFile();
		if (txtFile == null) {
			reportError(ENGINE_ERR_FILE_CANNOT_CREATED);
			return ENGINE_ERR_FILE_CANNOT_CREATED;
		}
		String txt = txtFile.getAbsolutePath();
		File file = new File(txt);

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);

			// Writes one concat-list line per input, for example "file '/sdcard/a.mp4'" followed
			// by CRLF, in list order.
			for (String path : strMP4Paths) {
				out.write("file '".getBytes());
				out.write(path.getBytes());
				out.write("'\r\n".getBytes());
			}
			out.flush();
			out.close();
		} catch (IOException e) {
			reportError(ENGINE_ERR_FILE_CANNOT_CREATED);
			return ENGINE_ERR_FILE_CANNOT_CREATED;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}

		// Returns an ENGINE_ERR_ code. Only ENGINE_ERR_OK starts polling; any other code is
		// reported at once and also returned.
		int err = nativeCombine(txt, strDstPath);

		if (err != ENGINE_ERR_OK) {
			reportError(err);

		} else {
			progressTimer = new Timer();
			progressPollTask = new ProgressPollTask();
			// First poll after 100 ms, then every 50 ms. Polls run on the Timer's own thread, so
			// listener callbacks arrive off the main thread.
			progressTimer.schedule(progressPollTask, 100, 50);
		}

		return err;
	}


	/**
	 * 앱 이름을 엔진에 전달한다.
	 * @param name
	 * @return
	 */
	public boolean setAppName(byte[] name){
		return nativeSetAppName(name);
	}

	/**
	 * 이벤트 리스너 등록
	 * 
	 * @param listener
	 */
	public static void setVideoSDKListener(VideoEngineListener listener) {
		VideoEngine.getInstance().setListener(listener);
	}

	public native int nativeCombine(String txt, String path);
	public native int[] nativeGetEngineProcess();
	public native boolean nativeSetAppName(byte[] name);
	/**
	 * 지정된 버퍼크기와 fps, gop 로 mp4 mux 실행에 사용할 옵션 값을 설정한다.
	 * 
	 * @param w
	 *            : width
	 * @param h
	 *            : height
	 * @param bitrate
	 *            :
	 * @param fps
	 *            : framerate
	 * @param gop
	 *            : gop size
	 */
	public native void setMuxOptions(int w, int h, int bitrate, int fps, int gop);


	
	public void setListener(VideoEngineListener listener) {
		this.listener = listener;
	}

	/**
	 * Clearing the session silences later progress and completion for this combine.
	 */
	final void reportError(int err) {
		if (listener != null) {
			listener.onError(VideoEngineListener.TYPE_COMBINE, err);
		}

		combineSession = null;
	}

	private void notifyProgress(int progress) {
		if (listener != null && combineSession != null) {
			listener.onProgress(VideoEngineListener.TYPE_COMBINE, VideoEngineListener.STATUS.PROGRESSING, progress);
		}
	}

	/**
	 * Safe to call from inside ProgressPollTask.run; cancel stops later runs but lets the current
	 * one finish.
	 */
	private void stopProgressTimer() {
		if (progressTimer != null) {
			progressTimer.cancel();
			progressPollTask = null;
			progressTimer = null;
		}
	}

	/** combine 완료 처리 후 입력 파일들을 삭제한다. */
	private void onCombineComplete() {
		// The session check makes completion run once per combine. Input files are deleted after
		// the listener hears COMPLETE, and delete results are not checked.
		if (combineSession != null) {
			if (IS_DEBUG) {
				new Handler(Looper.getMainLooper()).post(new DebugCompleteRunnable());
			}
			if (listener != null) {
				listener.onProgress(VideoEngineListener.TYPE_COMBINE, VideoEngineListener.STATUS.COMPLETE, 100);
			}
			Log.d("VideoEngine", "Video ComBine Complete");
			if (inputPaths != null) {
				for (int i = 0; i < inputPaths.length; i++) {
					new File(inputPaths[i]).delete();
				}
			}
			combineSession = null;
		}
	}

	/**
	 * Name is prefix_timestamp_counter plus postfix. The counter starts at 0 and rises until the
	 * name is free, for example _1 when _0 exists.
	 */
	public static File createUniqueFile(String prefix, String postfix,
			File baseDir) throws IOException {
		String date = getYYYYMMDDHHMMSS();
		String name = String.format("%s_%s_%d%s", prefix, date, 0, postfix);

		File file = new File(baseDir, name);

		for (int i = 1; file.exists(); i++) {
			name = String.format("%s_%s_%d%s", prefix, date, i, postfix);
			file = new File(baseDir, name);
		}

		// Creates the empty file so the chosen name is taken on return.
		file.createNewFile();

		return file;
	}

	public static File getCacheDir() {
		File dir = new File(
				Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/ffmpegTest" + "/.cache");

		if (!dir.exists()) {
			dir.mkdirs();
		}

		return dir;
	}

	/**
	 * Returns null when the cache directory or file cannot be created.
	 */
	public static File getUniqueNewTXTFile() {
		try {
			return createUniqueFile("sb", ".txt", getCacheDir());
		} catch (IOException e) {
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * Get current date/time in format YYYYMMDDHHMMSSmmm.
	 */
	public static String getYYYYMMDDHHMMSS() {
		Calendar calendar = Calendar.getInstance();

		int y = calendar.get(Calendar.YEAR);// year numeric
		int m = calendar.get(Calendar.MONTH);// month numeric
		int d = calendar.get(Calendar.DATE);// date numeric
		int h = calendar.get(Calendar.HOUR_OF_DAY);// hour (24 hr)
		int min = calendar.get(Calendar.MINUTE);// minutes in time
		int s = calendar.get(Calendar.SECOND);// seconds in time
		int ms = calendar.get(Calendar.MILLISECOND);// ms in time

		String strDate = String.format(Locale.getDefault(),
				"%d%02d%02d%02d%02d%02d%03d", y, m + 1, d, h, min, s, ms);

		return strDate;
	}

	/**
	 * Holds no data; only whether the field is null matters.
	 */
	static class CombineSession {
		CombineSession() {

		}
	}

	/** 디버그 모드에서 combine 완료 시 메인 스레드에서 실행된다. */
	static class DebugCompleteRunnable implements Runnable {
		@Override
		public void run() {
		}
	}

	/**
	 * Element 1 of the native result is the engine state and element 2 is the progress, so the
	 * array needs at least three entries. The timer is stopped before any final report so no
	 * further poll follows it.
	 */
	class ProgressPollTask extends TimerTask {
		@Override
		public void run() {
			int[] ints = nativeGetEngineProcess();
			int state = ints[1];

			if (state == ENGINE_STATE_INIT) {
				stopProgressTimer();
				reportError(ENGINE_ERR_FILE_READ);

			} else if (state == ENGINE_STATE_PREPARE) {
				notifyProgress(ints[2]);

			} else if (state == ENGINE_STATE_RUNNING) {
				notifyProgress(ints[2]);

			} else if (state == ENGINE_STATE_STOPPED) {
				stopProgressTimer();
				reportError(ENGINE_ERR_USER_ABORT);

			} else if (state == ENGINE_STATE_COMPLETE) {
				stopProgressTimer();
				onCombineComplete();

			} else if (state == ENGINE_STATE_FAILED) {
				stopProgressTimer();
				reportError(ENGINE_ERR_FILE_READ);
			}
		}
	}
}
