package jp.quatenex.common.android.notice.model;

/**
 * Error body of the notice API: {"errorCode":..., "errorMessage":"..."}.
 */
public class NoticeErrorDto {
	public int errorCode;
	public String errorMessage;

	public String getErrorMessage() {
		return errorMessage;
	}
}
