/*
 * A checked exception made with or without a message; the no-argument form leaves the message
 * null.
 */
package com.renvozo.puff.error;

/**
 * Stops an upload run; the interceptor that throws it turns it into an error response.
 */
public class TokenException extends Exception {

    public TokenException() {
    }

    public TokenException(String message) {
        super(message);
    }
}
