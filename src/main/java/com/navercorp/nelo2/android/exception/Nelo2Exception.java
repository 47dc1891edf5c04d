package com.navercorp.nelo2.android.exception;

/**
 * A log event that could not be sent.
 */
public class Nelo2Exception extends Exception {
    public Nelo2Exception(String message) {
        super(message);
    }
}
