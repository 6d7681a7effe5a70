/*
 * Deletes the regular files directly inside the folder and leaves subfolders alone; expiry is
 * decided by RecorderCleaner.
 */
package unnamed;

import java.io.File;

/**
 * Deletes the files of a folder: only the expired ones, or all.
 */
public class FileCleaner {

    public static void clean(String path, boolean onlyExpired) {
        File[] files = new File(path).listFiles();
        // listFiles answers null when the path is not a directory or cannot be read, so nothing is
        // deleted.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && (!onlyExpired || RecorderCleaner.isExpired(file))) {
                file.delete();
            }
        }
    }
}
