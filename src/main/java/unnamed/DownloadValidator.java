/*
 * Accepts a download only when its file exists as a regular file holding at least one byte.
 */
package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Accepts a file an account page downloaded when it arrived with content.
 */
public class DownloadValidator {
    public static boolean validate(Context context, File file, String url) {
        return file != null && file.isFile() && file.length() > 0;
    }
}
