/*
 * Static helpers that create and return the app's folder under the image root, decide from stored
 * preferences and the clock whether do-not-disturb is active, and report the carrier name,
 * connection type and a local IP address. isDisturbMode reads its flag and bounds through
 * PreferencesUtil and compares them with getNowTime, while both folder methods build their path
 * from getAppName. The class keeps no state of its own, so each call queries the file system,
 * preferences or system services again.
 */
package jp.quatenex.lineplay.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.File;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;

import jp.quatenex.lineplay.android.LineplayApplication;
import jp.quatenex.lineplay.android.R;
import jp.quatenex.lineplay.android.common.util.CustomLog;

public class LinePlayUtil {

	public static final String TAG = LinePlayUtil.class.getSimpleName();
	
	public static void setObjectNull(Object obj) {
	}	
	
	public static String getAppFolderPath() {
		// The path ends with a slash so callers can append a file name directly; mkdirs reports
		// failure by returning false rather than throwing, so the path is returned whether or not
		// the folder could be created.
		String appFolderPath = FileUtil.getImageRoot()
				+ "/" + getAppName() + "/";
		
		try {
			File folder = new File(appFolderPath);
			if (!folder.exists()) {
				folder.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appFolderPath;
	}
	
	public static String getAppTempFolderPath() {
		// This builds exactly the same string as getAppFolderPath, so both methods name and create
		// the same folder.
		String appTemFolderPath = FileUtil.getImageRoot()
				+ "/" + getAppName()+"/";
        
		try {
			File folder = new File(appTemFolderPath);
			if (!folder.exists()) {
				folder.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appTemFolderPath;
	}
	
	public static String getAppName() {
		// The stored language is read only to be logged; the returned name is the app_name string
		// resource resolved under the current configuration.
		String currentLang =  LineplayApplication.getAppLanguageTypeFromPref();
		CustomLog.d(TAG, "getAppName:"+currentLang);
		return LineplayApplication.getInstance().getApplicationContext().getString(R.string.app_name);
	}
    
    /**
     * Returns true only when the "disturb" flag is set and the current HHmm time falls inside the
     * stored window, with both bounds inclusive.
     */
    public static boolean isDisturbMode(Context context){
        boolean isSetDisturb = PreferencesUtil.getPrefBoolean(context, "disturb", false);
        if(!isSetDisturb){
            return false;
        }
        int startTime = PreferencesUtil.getPrefInt(context, "disturb_start", 0);
        int endTime = PreferencesUtil.getPrefInt(context, "disturb_end", 0);
        int nowTime = getNowTime();
        // Equal bounds, including the default 0 and 0, disable the mode. A start after the end
        // means the window crosses midnight: start 2200 and end 700 give true at 2330 (at or after
        // the start) and at 615 (at or before the end), but false at 1200.
        if(startTime == endTime) {
        	return false;
        } else if(endTime > startTime) {
        	return startTime <= nowTime && nowTime <= endTime ? true : false;
        } else {
        	// the range wraps past midnight
        	return startTime <= nowTime || nowTime <= endTime ? true : false;
        }
    }
    
    /**
     * Formats the clock in the default time zone as "HHmm" and parses it, so 09:05 becomes "0905"
     * and then 905; values run from 0 to 2359 and skip 60 to 99 within each hour, matching how the
     * stored bounds are compared.
     */
    private static int getNowTime() {
        long currentTimeMillis = System.currentTimeMillis();
        String time = new SimpleDateFormat("HHmm").format(new Date(currentTimeMillis));
        return Integer.parseInt(time);
    }
    
    public static String getCarrier(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A null operator name is replaced with "UNKNOWN"; an empty name is returned as is.
        String carrierName = manager.getNetworkOperatorName();
        if (carrierName == null) {
            carrierName = "UNKNOWN";
        }
        return carrierName;
    }
    
    public static String getNetworkType(Context context){
        String networkType = "";
        try {
            ConnectivityManager m_NetworkManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getNetworkInfo returns null for a network type the device lacks, and the catch below
            // turns the resulting NullPointerException into "UNKNOWN". Wi-Fi is checked first, so
            // it wins when both links are up, and CONNECTING counts the same as CONNECTED.
            NetworkInfo.State wifiState = m_NetworkManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            
            if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING) {
                networkType = "WIFI";
            } else {
                NetworkInfo.State cellularState = m_NetworkManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
                if (cellularState == NetworkInfo.State.CONNECTED || cellularState == NetworkInfo.State.CONNECTING) {
                    networkType = "CELLULAR";
                } else {
                    networkType = "UNKNOWN";
                }
            }
        } catch (NullPointerException exception) {
            networkType = "UNKNOWN";
        }
        return networkType;
    }
    
    public static String getIpAddress() {
        String ipAddress = null;
        String ip6Address = null;
        try {
            // The first pass returns the first non-loopback IPv4 address in interface enumeration
            // order; the second pass runs only when none exists and returns the first non-loopback
            // IPv6 address; "UNKNOWN" results when neither is found or the interfaces cannot be
            // listed.
            for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = (NetworkInterface) en.nextElement();
                for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        ipAddress = inetAddress.getHostAddress();
                        return ipAddress;
                    }
                }
            }
            for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = (NetworkInterface) en.nextElement();
                for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet6Address) {
                        ip6Address = inetAddress.getHostAddress();
                        return ip6Address;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "UNKNOWN";
    }
}
