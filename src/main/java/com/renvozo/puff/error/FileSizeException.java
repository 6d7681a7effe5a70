/*
 * A checked exception holding only a message, so code that throws it must declare or catch it.
 */
package com.renvozo.puff.error;

/**
 * Stops an upload run; the interceptor that throws it turns it into an error response.
 */
public class FileSizeException extends Exception {

    public FileSizeException(String message) {
        super(message);
    }
}
