/*
 * A checked exception under MarketingAdException that carries only its message.
 */
package com.linecorp.games.marketing.ad.core.exception;

public class InvalidUnitTypeException extends MarketingAdException {
    public InvalidUnitTypeException(String message) {
        super(message);
    }
}
