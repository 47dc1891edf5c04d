package com.linecorp.games.modules.LGNetworkModule.exception;

/**
 * A reply that came back but could not be read as the expected JSON.
 */
public class JsonParseException extends NetworkException {
    public JsonParseException(Exception cause, String note) {
        super(CODE_PARSE_JSON, String.format("[%s] %s", note, cause.getMessage()));
        initCause(cause);
    }
}
