/*
 * Extends IOException, so it passes through code that handles only I/O errors; its message is
 * always the same fixed text.
 */
package com.renvozo.puff.uploader.library.error;

import java.io.IOException;

/**
 * Thrown from a request body write once the upload is cancelled, which aborts the request.
 */
public class CancelledException extends IOException {

    public CancelledException() {
        super("Upload cancelled");
    }
}
