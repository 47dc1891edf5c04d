/*
 * Wall-clock helpers plus a per-frame timer. The timer reports the time since its previous call
 * and keeps a running frames-per-second estimate.
 */
package jp.quatenex.lineplay.android.opengl.util;

public class TimeUtil {

	public static long getCurrTimeMilli(){
		return System.currentTimeMillis();
	}
	
	public static TimeChecker makeTimeChecker(){
		return new TimeChecker();

	}
	
	/**
	 * Both elapsed methods advance the same mCheckedTime, so mixing them on one instance splits
	 * each interval between the two.
	 */
	public static class TimeChecker {
		
		private long mTotalElapsedTime;
		private long mCheckedFrameCount;
		private long mCheckedTime;
		private float mFps = 0;
		
		private TimeChecker(){
			// Starting at 1 instead of 0 keeps the first FPS division from dividing by zero.
			this.mTotalElapsedTime = 1;
			this.mCheckedFrameCount = 0;
			this.mCheckedTime = getCurrTimeMilli();
		}
		
		public long getElapsedMilli() {
			long curr = getCurrTimeMilli();
			long elapsed = curr - mCheckedTime;
			mCheckedTime = curr;
			
			return elapsed;
		}
		
		public long getElapsedMilliWithCalcFps(){

			long curr = getCurrTimeMilli();
			long elapsed = curr - mCheckedTime;
			mCheckedTime = curr;
			
			mTotalElapsedTime += elapsed;
			
			mCheckedFrameCount++;
			// For example, 5 frames over 80 ms gives 5/80*1000 = 62.5 fps.
			mFps = ((float) mCheckedFrameCount / (float) mTotalElapsedTime) * 1000f;
			
			// After 11 frames the window restarts from the latest frame only, so the estimate
			// follows recent frame times rather than the whole run.
			if (mCheckedFrameCount > 10){
				mCheckedFrameCount = 1;
				mTotalElapsedTime = elapsed;
			}
			
			return elapsed;
		}
		
		public float getFps(){
			return mFps;
		}
	}
	
	
	private TimeUtil() {/*インスタンス化をさせない*/}
}
