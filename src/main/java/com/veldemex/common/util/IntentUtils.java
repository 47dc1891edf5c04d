/*
 * Checks whether an installed package has a launcher activity, and uses that check to start either
 * the package or a URL. isIntentAvailable lists every activity that answers MAIN with the LAUNCHER
 * category and compares package names case-insensitively. OpenIntent and OpenAnotherApp both call
 * it before starting anything, and a null context falls back to LinePlay.getContext().
 */
package com.veldemex.common.util;

import jp.quatenex.lineplay.android.common.util.CustomLog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

import jp.quatenex.lineplay.android.LinePlay;

public class IntentUtils
{
	/**
	 * Returns true at the first launcher activity whose package matches. Returns false when none
	 * matches, including an empty list.
	 */
	public static boolean isIntentAvailable(Context context, String packageName) 
	{
		if(context == null) {
			context = LinePlay.getContext();
		}
	    // Filtering by MAIN plus LAUNCHER means an installed package with no launcher entry counts
	    // as unavailable.
	    final Intent intent = new Intent(Intent.ACTION_MAIN, null);
	    intent.addCategory(Intent.CATEGORY_LAUNCHER);
	    boolean abRet = false;
	    final PackageManager packageManager = context.getPackageManager();
	    List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, 0);
	    for(ResolveInfo ri : apps)
	    {
	        CustomLog.d("tag", ri.activityInfo.packageName);
	        if(ri.activityInfo.packageName.equalsIgnoreCase(packageName))
	        {
	            abRet = true;
	            break;
	        }
	    }
	    return abRet;
	}

	/**
	 * Starts nothing when the check fails or the package manager gives no launch intent.
	 */
	public static void OpenIntent(Context context, String packageName)
	{
		if(context == null) {
			context = LinePlay.getContext();
		}
		
		if(isIntentAvailable(context, packageName))
		{	
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			// Starts the package's own launcher activity.
			if(intent != null) {
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Starts ACTION_VIEW from LinePlay's context in both branches: url when packagename has a
	 * launcher activity, otherwise urlError.
	 */
	public static void OpenAnotherApp( String url, String urlError, String packagename )
	{		
		if ( isIntentAvailable( LinePlay.getContext(), packagename )) 
		{		
			Intent intent = new Intent( Intent.ACTION_VIEW );			
			intent.setData( Uri.parse( url ) );
			LinePlay.getContext().startActivity( intent );	
		} 
		else 
		{
			Intent intent = new Intent( Intent.ACTION_VIEW );			
			intent.setData( Uri.parse( urlError ) );
			LinePlay.getContext().startActivity( intent );	
		}	
	}
}
