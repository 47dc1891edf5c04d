/*
 * Reads and writes values in the app's default SharedPreferences. The static methods take a
 * Context on each call, while saveArray and loadArray use the Context given to the constructor.
 * Every write goes through commit, which finishes the write before returning.
 */
package jp.quatenex.lineplay.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

public class PreferencesUtil {
	
	/**
	 * Needed only by the instance methods saveArray and loadArray.
	 */
	private Context mContext;
	
	public PreferencesUtil(Context context) {
		mContext = context;
	}
	public static void removeAppPreferences(Context context, String key) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		sp.edit().remove(key).commit();
	}
	
	public static void setAppPreferences(Context context, String key,
			String value) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}
	public static String getAppPreferences(Context context, String key) {
		// A missing key yields an empty string rather than null.
		return getAppPreferences(context, key, "");
	}
	public static String getAppPreferences(Context context, String key, String defaultValue) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getString(key, defaultValue);
	}
	
	/**
	 * Stores the count under key + "_size" and each element under key + "_" + index. For example,
	 * key "hist" with ["a","b"] writes hist_size=2, hist_0="a" and hist_1="b" in one commit, whose
	 * result is returned. After a shorter list is saved, higher-index entries stay stored but are
	 * never read, because loadArray stops at the stored size.
	 */
	public boolean saveArray(String key, ArrayList<String> array) {  
	    SharedPreferences prefs = PreferenceManager  
	            .getDefaultSharedPreferences(mContext);  
	    SharedPreferences.Editor editor = prefs.edit();  
	    editor.putInt(key + "_size", array.size());  
	    for (int i = 0; i < array.size(); i++) {  
	        editor.remove(key + "_" + i);  
	        editor.putString(key + "_" + i, array.get(i));
	    }
	    return editor.commit();
	}  
	public ArrayList<String> loadArray(String key) {  
	    SharedPreferences prefs = PreferenceManager  
	            .getDefaultSharedPreferences(mContext);  
	    // A missing size gives 0 and so an empty list; a missing element is added as null.
	    int size = prefs.getInt(key + "_size", 0);  
	    ArrayList<String> list = new ArrayList<String>();
	    for (int i = 0; i < size; i++) {
	    	list.add(prefs.getString(key + "_" + i, null));
	    }
	    return list;
	}  
	
	/**
	 * Stored under the fixed key "phase"; getPhase returns "" until a value is set.
	 */
	public static void setPhase(Context context, String phase) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("phase", phase);
		editor.commit();
	}
	public static String getPhase(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getString("phase", "");
	}
	
	public static void setPrefBoolean(Context context, String key, boolean value) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	/**
	 * The third argument is the default returned when the key is absent; getPrefInt below works
	 * the same way.
	 */
	public static boolean getPrefBoolean(Context context, String key, boolean value) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean(key, value);
	}
    
    public static void setPrefInt(Context context, String key, int value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }
    public static int getPrefInt(Context context, String key, int value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getInt(key, value);
    }
}
