/*
 * Maps each error key to a fixed integer code in a single static HashMap that is filled once when
 * the class loads. It builds MarketingAdError values either from a key or from an earlier error.
 * Each key string is the same as its constant's name, so passing the constant or the literal text
 * gives the same code.
 */
package com.linecorp.games.marketing.ad.core.constants;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's errors: each key names one error, which has a fixed negative code. SDK errors are
 * -1xxx, network errors -2xxx and ad provider errors -3xxx.
 */
public class MarketingAdErrors {

    /**
     * The fallback key, whose code -1 also covers every key the map does not hold.
     */
    public static final String ERROR_UNKNOWN = "ERROR_UNKNOWN";

    /**
     * The SDK's own errors, numbered -1001 to -1005 in the order they are declared here.
     */
    public static final String ERROR_SDK_INITIALIZE_INVALID_PARAMETER = "ERROR_SDK_INITIALIZE_INVALID_PARAMETER";
    public static final String ERROR_SDK_INITIALIZE_WARM_UP_FAILED = "ERROR_SDK_INITIALIZE_WARM_UP_FAILED";
    public static final String ERROR_SDK_INITIALIZE_SET_USER_KEY_FAILED = "ERROR_SDK_INITIALIZE_SET_USER_KEY_FAILED";
    public static final String ERROR_SDK_SHOW_FAILED_IS_NOT_LOADED = "ERROR_SDK_SHOW_FAILED_IS_NOT_LOADED";
    public static final String ERROR_SDK_SHOW_FAILED_IS_NOT_READY = "ERROR_SDK_SHOW_FAILED_IS_NOT_READY";

    /**
     * Network errors, numbered -2001 to -2006 in the order they are declared.
     */
    public static final String ERROR_NETWORK_CONNECTION = "ERROR_NETWORK_CONNECTION";
    public static final String ERROR_NETWORK_INTERNAL_SERVER = "ERROR_NETWORK_INTERNAL_SERVER";
    public static final String ERROR_NETWORK_BAD_REQUEST = "ERROR_NETWORK_BAD_REQUEST";
    public static final String ERROR_NETWORK_PARSE_JSON = "ERROR_NETWORK_PARSE_JSON";
    public static final String ERROR_NETWORK_UNAUTHORIZED = "ERROR_NETWORK_UNAUTHORIZED";
    public static final String ERROR_NETWORK_NOT_FOUND = "ERROR_NETWORK_NOT_FOUND";

    /**
     * Ad provider errors, numbered -3001 to -3007 in the order they are declared.
     */
    public static final String ERROR_PROVIDER_INIT_FAIL = "ERROR_PROVIDER_INIT_FAIL";
    public static final String ERROR_PROVIDER_NETWORK = "ERROR_PROVIDER_NETWORK";
    public static final String ERROR_PROVIDER_NO_FILL = "ERROR_PROVIDER_NO_FILL";
    public static final String ERROR_PROVIDER_INVALID_REQUEST = "ERROR_PROVIDER_INVALID_REQUEST";
    public static final String ERROR_PROVIDER_IS_NOT_LOADED = "ERROR_PROVIDER_IS_NOT_LOADED";
    public static final String ERROR_PROVIDER_NOT_SUPPORT = "ERROR_PROVIDER_NOT_SUPPORT";
    public static final String ERROR_PROVIDER_INTERNAL = "ERROR_PROVIDER_INTERNAL";

    /**
     * Written only in the static block, which finishes during class initialization, so any thread
     * that uses the class sees the whole map.
     */
    private static final Map<String, Integer> CODES = new HashMap<>();

    static {
        CODES.put(ERROR_UNKNOWN, -1);

        CODES.put(ERROR_SDK_INITIALIZE_INVALID_PARAMETER, -1001);
        CODES.put(ERROR_SDK_INITIALIZE_WARM_UP_FAILED, -1002);
        CODES.put(ERROR_SDK_INITIALIZE_SET_USER_KEY_FAILED, -1003);
        CODES.put(ERROR_SDK_SHOW_FAILED_IS_NOT_LOADED, -1004);
        CODES.put(ERROR_SDK_SHOW_FAILED_IS_NOT_READY, -1005);

        CODES.put(ERROR_NETWORK_CONNECTION, -2001);
        CODES.put(ERROR_NETWORK_INTERNAL_SERVER, -2002);
        CODES.put(ERROR_NETWORK_BAD_REQUEST, -2003);
        CODES.put(ERROR_NETWORK_PARSE_JSON, -2004);
        CODES.put(ERROR_NETWORK_UNAUTHORIZED, -2005);
        CODES.put(ERROR_NETWORK_NOT_FOUND, -2006);

        CODES.put(ERROR_PROVIDER_INIT_FAIL, -3001);
        CODES.put(ERROR_PROVIDER_NETWORK, -3002);
        CODES.put(ERROR_PROVIDER_NO_FILL, -3003);
        CODES.put(ERROR_PROVIDER_INVALID_REQUEST, -3004);
        CODES.put(ERROR_PROVIDER_IS_NOT_LOADED, -3005);
        CODES.put(ERROR_PROVIDER_NOT_SUPPORT, -3006);
        CODES.put(ERROR_PROVIDER_INTERNAL, -3007);
    }

    /**
     * The error for the key, carrying the message. An unknown key gives the ERROR_UNKNOWN code.
     */
    public static MarketingAdError buildError(String key, String message) {
        Integer code = CODES.get(key);
        // For example, buildError("ERROR_NETWORK_NOT_FOUND", m) gives code -2006, while an unknown
        // key such as "NO_SUCH_KEY", or a null key, finds no entry and gives -1.
        return new MarketingAdError(code == null ? CODES.get(ERROR_UNKNOWN) : code, message);
    }

    /**
     * The same error as base, with another message.
     */
    public static MarketingAdError buildError(MarketingAdError base, String message) {
        // Only the code is carried over from base, and a null base throws NullPointerException.
        return new MarketingAdError(base.CODE, message);
    }

    public static class MarketingAdError {
        /**
         * CODE is public and final, so it can be read directly or through getCODE. MESSAGE can be
         * read only through getMESSAGE.
         */
        public final int CODE;
        private final String MESSAGE;

        /**
         * Package-private, so code outside this package can get errors only through buildError.
         */
        MarketingAdError(int code, String message) {
            CODE = code;
            MESSAGE = message;
        }

        public int getCODE() {
            return CODE;
        }

        public String getMESSAGE() {
            return MESSAGE;
        }
    }
}
