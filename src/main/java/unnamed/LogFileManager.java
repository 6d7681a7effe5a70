/*
 * Both overloads end in the three-argument one; the two-argument form passes -1, which turns the
 * size limit off.
 */
package unnamed;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Prunes a log directory before a log file is opened in it: files older than the retention time
 * go, then, with a size limit, the oldest files until the rest fit.
 */
public final class LogFileManager {

    public static void apply(File directory, long retentionMillis) {
        apply(directory, retentionMillis, -1);
    }

    public static void apply(File directory, long retentionMillis, long maxSize) {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        long oldest = System.currentTimeMillis() - retentionMillis;
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Newest first, so the size budget is spent on recent files and the oldest ones
                // go.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        long size = 0;
        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }
            size += file.length();
            // size keeps counting files already deleted, so once the total passes maxSize every
            // older file goes too; with maxSize 10 and sizes 4, 5, 3 the third file is deleted.
            if (file.lastModified() < oldest || (maxSize >= 0 && size > maxSize)) {
                file.delete();
            }
        }
    }
}
