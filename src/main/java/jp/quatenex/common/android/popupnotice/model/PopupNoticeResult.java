package jp.quatenex.common.android.popupnotice.model;

/**
 * Outcome of fetching the popup notice list.
 */
public class PopupNoticeResult {
	public enum ResultCode {
		SUCCESS, FAIL_NETWORK, FAIL_SERVER_ERROR
	}

	public ResultCode code;
	public String message;
}
