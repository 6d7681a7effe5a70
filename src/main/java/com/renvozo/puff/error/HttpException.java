/*
 * Signals an HTTP error response, keeping the URL, status code and server message apart from the
 * formatted exception text.
 */
package com.renvozo.puff.error;

import java.util.Locale;

public class HttpException extends Exception {

    public final String url;
    public final int responseCode;
    public final String message;

    public HttpException(String url, int responseCode, String message) {
        // getMessage returns this formatted text; getResponseMessage returns the raw message.
        super(String.format(Locale.getDefault(), "HTTP/HTTPS response error! [%s]-[%d]-[%s]", url, Integer.valueOf(responseCode), message));
        this.url = url;
        this.responseCode = responseCode;
        this.message = message;
    }

    public int getResponseCode() {
        return this.responseCode;
    }

    public String getResponseMessage() {
        return this.message;
    }

    public String getUrl() {
        return this.url;
    }
}
