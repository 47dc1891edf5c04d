/*
 * Carries either the parsed data or a NoticeException from one API call. The error-only
 * constructor leaves data null, and the setters let a task fill in whichever outcome applies.
 */
package jp.quatenex.common.android.notice.model;

/**
 * Data or error of one API request.
 */
public class NoticeApiResultPack<T> {
	private T data;
	private NoticeException error;

	public NoticeApiResultPack() {
	}

	public NoticeApiResultPack(NoticeException error) {
		this.error = error;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

	public NoticeException getError() {
		return error;
	}

	public void setError(NoticeException error) {
		this.error = error;
	}
}
