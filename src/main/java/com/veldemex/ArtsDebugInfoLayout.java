/*
 * Shows a hidden overlay of memory and CPU figures for the running app. initializeLayout must run
 * first to bind the overlay and its text view. showDebugInfo makes the overlay visible and starts
 * a Timer that calls calcDebugInfo every 500 ms on the timer's own thread. calcDebugInfo stores
 * its text in mDebugInfoStr and posts a refresh message to the Cocos2dx activity's handler, and
 * refreshDebugInfo copies that shared string into the text view. hideDebugInfo clears the string,
 * hides the overlay and cancels the timer.
 */
package com.veldemex;

import android.content.Context;
import android.os.Debug;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;

import com.veldemex.message.PfMessageDefine;

import jp.quatenex.lineplay.android.LinePlay;
import jp.quatenex.lineplay.android.R;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ArtsDebugInfoLayout
{
	private RelativeLayout	mDebugInfoLayer		= null;
	private TextView		mDebugInfo		= null;
	
	private Timer			mTimer			= null;
	private String			mDebugInfoStr	= "";
	
	/**
	 * The overlay starts hidden. The text view is looked up only when a layer is given, so with a
	 * null layer the later methods leave the UI alone.
	 */
	public void initializeLayout( Context _context, RelativeLayout _debugInfoLayer )
	{
		mDebugInfoLayer = _debugInfoLayer;
		if ( mDebugInfoLayer != null )
		{
			mDebugInfoLayer.setVisibility( View.INVISIBLE );
			mDebugInfo = (TextView) mDebugInfoLayer.findViewById( R.id.debug_info_text );
		}
	}
	
	/**
	 * Runs on the Timer thread. It reports the Java heap maximum, total, used (total minus free)
	 * and free sizes, then the native heap size, allocated and free figures, then the CPU line if
	 * one is found.
	 */
	public void calcDebugInfo()
	{
		String strInfo = "";
		Runtime runtime = Runtime.getRuntime();
		
		try
		{
			long maxMemory = runtime.maxMemory();
			long allocatedMemory = runtime.totalMemory();
			long freeMemory = runtime.freeMemory();
			long usedMemory = allocatedMemory - freeMemory;
			
			long heapSize = Debug.getNativeHeapSize();
			long heapAllocatedSize = Debug.getNativeHeapAllocatedSize();
			long heapFreeSize = Debug.getNativeHeapFreeSize();
			
			String strDalvik = "maxMemory:" + maxMemory + "\n" + "total:" + allocatedMemory + "\n"
							+ "usedSize:" + usedMemory + "\n" + "freeSize:" + freeMemory;
				
			String strHeap = "native memHeap:" + heapSize + "\n" + "allocated:" + heapAllocatedSize
							+ "\n" + "free:" + heapFreeSize;
			
			strInfo += strDalvik + "\n";
			strInfo += strHeap + "\n";
			
			// CPU 사용량은 shell script를 한번 실행시켜서 찾아내는 방식.
			// [top -n 1] command를 실행하면 PID를 이용하여 앱의 System cal, Cpu 사용량을 알수 있습니다.
			int pid = android.os.Process.myPid();
			
			// Runs top once and scans its output for the row whose first column equals this
			// process id. The third column of that row is reported as CPU usage. If no row
			// matches, no CPU line is added.
			Process proc = runtime.exec( "top -n 1" );
			InputStream is = proc.getInputStream();
			InputStreamReader isr = new InputStreamReader( is );
			BufferedReader br = new BufferedReader( isr );
			try
			{
				String line = null;
				while ( (line = br.readLine()) != null )
				{
					line = line.trim();
					// Trimming first keeps leading padding from leaving column 0 empty before
					// splitting on runs of spaces.
					String[] split = line.split( "[ ]+" );
					// pid 를 찾고 그 PID의 CPU 사용량을 찾아냄.
					if ( split[0].equalsIgnoreCase( Integer.toString( pid ) ) )
					{
						strInfo += "CPU Usage :" + split[2] + "\n";
						break;
					}
				}
			}
			finally
			{
				proc.destroy();
				br.close();
			}
		}
		catch ( Exception e )
		{
			// Any failure, such as exec being refused or a read error, is swallowed. The memory
			// lines already appended stay in strInfo, so a partial report is still posted.
			e.fillInStackTrace();
		}
		
		if ( strInfo.length() != 0 )
		{
			mDebugInfoStr = strInfo;
			
			// Android views can't be changed from the timer thread, so the update goes through the
			// activity's message handler.
			Message message = new Message();
			message.what = PfMessageDefine.HANDLER_REFRASH_DEBUG_INFO;
			((Cocos2dxActivity) LinePlay.getJavaActivity()).getMessageHandler().sendMessage( message );
		}
	}
	
	public void refreshDebugInfo()
	{
		// With no timer running, the text is blanked. A refresh message that arrives after
		// pauseTimer therefore clears the overlay instead of showing old figures.
		if ( mTimer == null )
			mDebugInfoStr = "";
		
		if ( mDebugInfo != null )
		{
			mDebugInfo.setText( mDebugInfoStr );
		}
	}
	
	public void pauseTimer()
	{
		if ( mTimer != null )
		{
			// A cancelled Timer can't take new tasks, so the field is nulled and resumeTimer
			// builds a fresh one.
			mTimer.cancel();
			mTimer = null;
		}
	}
	
	public void resumeTimer()
	{
		if ( mDebugInfoLayer == null )
			return;
		// Sampling only starts while the overlay is shown, so resumeTimer after a hide does
		// nothing.
		if ( mDebugInfoLayer.getVisibility() == View.INVISIBLE )
			return;
		
		TimerTask tt = new TimerTask()
		{
			@Override
			public void run()
			{
				calcDebugInfo();
			}
		};
		
		// An existing timer is reused, so a second call without pauseTimer adds another 500 ms
		// task to it.
		if ( mTimer == null )
			mTimer = new Timer();
		
		if ( mTimer != null )
			mTimer.schedule( tt, 0, 500 );
	}
	
	public void showDebugInfo()
	{
		if ( mDebugInfoLayer != null )
			mDebugInfoLayer.setVisibility( View.VISIBLE );
		
		// Visibility is set first because resumeTimer returns early while the layer is invisible.
		resumeTimer();
	}
	
	public void hideDebugInfo()
	{
		mDebugInfoStr = "";
		
		if ( mDebugInfoLayer != null )
			mDebugInfoLayer.setVisibility( View.INVISIBLE );
		
		pauseTimer();
	}
}
