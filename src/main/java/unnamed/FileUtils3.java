package unnamed;

import android.text.TextUtils;

import java.io.File;

public class FileUtils3 {
    /**
     * origin must be non-null. With no cause, origin itself is returned.
     */
    public static Throwable getRootCause(Throwable origin) {
        Throwable cause, last = origin;
        while ((cause = last.getCause()) != null) {
            last = cause;
        }
        return last;
    }
    public static long getFileSize(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.isFile()) {
                return file.length();
            }
        }
        // Zero covers an empty path, a missing file and a directory alike, so it cannot be told
        // apart from an empty file.
        return 0;
    }
}
