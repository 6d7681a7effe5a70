/*
 * A checked exception that holds only the message it is given.
 */
package com.renvozo.puff.error;

/**
 * Stops an upload run; the interceptor that throws it turns it into an error response.
 */
public class UploadException extends Exception {

    public UploadException(String message) {
        super(message);
    }
}
