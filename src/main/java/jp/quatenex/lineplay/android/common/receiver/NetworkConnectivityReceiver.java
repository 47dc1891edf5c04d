package jp.quatenex.lineplay.android.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import jp.quatenex.lineplay.android.common.util.CustomLog;

/**
 * Tells which kind of network the device is connected to.
 */
public class NetworkConnectivityReceiver extends BroadcastReceiver {
	public static final int TYPE_NOT_CONNECTED = 0;
	public static final int TYPE_WIFI = 1;
	public static final int TYPE_MOBILE = 2;

	private static final String TAG = "NetworkConnectivityReceiver";

	/**
	 * TYPE_WIFI or TYPE_MOBILE for a connected network of that kind (other kinds such as ethernet
	 * count as Wi-Fi), TYPE_NOT_CONNECTED when there is none.
	 */
	public static int getTypeOfNetworkConnection(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return TYPE_NOT_CONNECTED;
		}
		return info.getType() == ConnectivityManager.TYPE_MOBILE ? TYPE_MOBILE : TYPE_WIFI;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		CustomLog.d(TAG, "network type:" + getTypeOfNetworkConnection(context));
	}
}
