package com.linecorp.games.modules.LGNetworkModule.exception;

/**
 * A failed request. The code is the HTTP status for a server reply, or one of the negative codes
 * below for a failure on this side.
 */
public class NetworkException extends Exception {
    /** The connection failed or broke off; no status was read. */
    public static final int CODE_CONNECTION = -2001;
    /** The reply could not be parsed. */
    public static final int CODE_PARSE_JSON = -2004;

    private final int code;

    public NetworkException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
