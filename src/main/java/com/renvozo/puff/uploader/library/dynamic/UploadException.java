/*
 * Carries a failed upload's cause together with the call response built for it. The constructor
 * passes nothing to Exception, so read the cause through getThrowable.
 */
package com.renvozo.puff.uploader.library.dynamic;

import unnamed.PuffApi;

public class UploadException extends Exception {

    public PuffApi.CallResponse response;

    public Throwable throwable;

    public UploadException(Throwable throwable, PuffApi.CallResponse callResponse) {
        this.response = callResponse;
        this.throwable = throwable;
    }

    public PuffApi.CallResponse getResponse() {
        return this.response;
    }

    public Throwable getThrowable() {
        return this.throwable;
    }
}
