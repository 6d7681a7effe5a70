/*
 * An unchecked exception for EGL failures, so callers need not declare it; its four constructors
 * mirror RuntimeException's, with or without a reason and a cause.
 */
package com.renvozo.library.renderarch.gles.exception;

/**
 * An EGL failure of the renderer.
 */
public class MTEglRuntimeException extends RuntimeException {

    public MTEglRuntimeException() {
        super();
    }

    public MTEglRuntimeException(String reason) {
        super(reason);
    }

    public MTEglRuntimeException(String reason, Throwable throwable) {
        super(reason, throwable);
    }

    public MTEglRuntimeException(Throwable throwable) {
        super(throwable);
    }
}
