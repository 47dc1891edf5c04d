/*
 * Holds the fixed push service id that the push manager passes on every register and unregister
 * call.
 */
package jp.quatenex.lineplay.android.front.push;

public class OfflinePushConsts {
	
	/**
	 * ServiceIDはこのクラス内で定数にしてください
	 */
	private static final String PUSH_SERVICE_ID = "lineplay";
	public static String getServiceId(){
		return PUSH_SERVICE_ID;
	}
	
	// no public constructor
	private OfflinePushConsts() {
	}
}
