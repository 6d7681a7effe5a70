/*
 * Runtime exception that carries the EGL error code found by an error check; its constructors
 * mirror the parent's message and cause forms.
 */
package com.renvozo.library.renderarch.gles.exception;

/**
 * glError
 *
 */

public class MTEglCheckRuntimeException extends MTEglRuntimeException {
    /**
     * Same numeric values as the EGL specification's EGL_BAD_CONFIG and EGL_BAD_MATCH, for
     * comparing against getEglErrorCode.
     */
    public static final int EGL_BAD_CONFIG = 0x3005;
    public static final int EGL_BAD_MATCH = 0x3009;

    public int errorCode;

    public MTEglCheckRuntimeException(int errorCode) {
        super();
        this.errorCode = errorCode;
    }

    public MTEglCheckRuntimeException(int errorCode, String reason) {
        super(reason);
        this.errorCode = errorCode;
    }

    public MTEglCheckRuntimeException(int errorCode, String reason, Throwable throwable) {
        super(reason, throwable);
        this.errorCode = errorCode;
    }

    public MTEglCheckRuntimeException(int errorCode, Throwable throwable) {
        super(throwable);
        this.errorCode = errorCode;
    }

    public int getEglErrorCode() {
        return errorCode;
    }
}
