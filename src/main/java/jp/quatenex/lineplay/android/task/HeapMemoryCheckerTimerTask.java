/*
 * Timer job that polls system memory through ActivityManager and tells native code through
 * PfQueueEvent when available memory nears the low-memory threshold.
 */
package jp.quatenex.lineplay.android.task;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.veldemex.message.PfQueueEvent;

import java.util.TimerTask;

import jp.quatenex.lineplay.android.LinePlay;

public class HeapMemoryCheckerTimerTask extends TimerTask
{
	private int nPercent;
	
	public HeapMemoryCheckerTimerTask( int nPercent )
	{
		super();
		this.nPercent = nPercent;
	}
	
	/**
	 * Each run compares availMem with threshold plus 26,214,400 bytes; with a 64 MB threshold it
	 * warns below 89 MB, and it warns again on every tick while that holds. Exceptions are caught
	 * so none escapes run, which would stop a java.util.Timer from running later tasks.
	 */
	@Override
	public void run()
	{
        try
        {
        	ActivityManager actManager = (ActivityManager) LinePlay.mContext.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            actManager.getMemoryInfo(memInfo);
            // warn once free memory is within 25 MB of the low-memory threshold
            long allocMem = memInfo.threshold + 25*1024*1024;
            if (memInfo.availMem < allocMem)
            {
            	Log.i("HeapMemoryCheckerTimerTask", "CallMemoryWarningNotify!!!");
            	Log.i("HeapMemoryCheckerTimerTask", String.format("availMem:%d,threshold:%d,checkSize:%d",
            			memInfo.availMem, memInfo.threshold, allocMem));            	
            	PfQueueEvent.getInstance().CallMemoryWarningNotify();
            }
        }
        catch (Exception ex)
        {
        	ex.printStackTrace();
        }
	}

}
