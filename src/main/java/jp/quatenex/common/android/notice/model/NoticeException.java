package jp.quatenex.common.android.notice.model;

/**
 * Error of a notice request. The message is the type's name unless a message is given.
 */
public class NoticeException extends Exception {
	private static final long serialVersionUID = 1L;

	public enum Type {
		ILLEGAL_PARAMETER, NETWORK_ERROR, SERVER_ERROR, UNKNOWN_ERROR
	}

	private final Type type;

	public NoticeException(Type type) {
		this(type, type.name());
	}

	public NoticeException(Type type, String message) {
		super(message);
		this.type = type;
	}

	public NoticeException(Type type, Throwable cause) {
		super(type.name(), cause);
		this.type = type;
	}

	public Type getType() {
		return type;
	}
}
