/*
 * Checked exception with a message and, through the second constructor, a cause.
 */
package jp.quatenex.line.android.sdk.auth;

/**
 * Why a LINE sign-in failed.
 */
public class AuthException extends Exception {

    public AuthException(String message) {
        super(message);
    }

    public AuthException(String message, Throwable cause) {
        super(message, cause);
    }
}
