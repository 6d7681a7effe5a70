/*
 * Reads the whole file into memory with Okio and returns it as Base64 text with no line breaks.
 * try-with-resources closes the file even on failure.
 */
package unnamed;

import android.util.Base64;

import java.io.File;
import java.io.IOException;

import okio.BufferedSource;
import okio.Okio;

/**
 * Hands an image file to a page as Base64 text.
 */
public class ImageEncoder {

    public static String encode(String path) throws IOException {
        // A missing or unreadable file throws IOException to the caller.
        try (BufferedSource source = Okio.buffer(Okio.source(new File(path)))) {
            return Base64.encodeToString(source.readByteArray(), Base64.NO_WRAP);
        }
    }
}
