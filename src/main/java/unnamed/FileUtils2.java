/*
 * Returns a file's size in bytes via a stat system call on API 21 and later; older platforms, a
 * missing file, or any exception (which is logged) give 0.
 */
package unnamed;

import android.os.Build;
import android.system.Os;
import android.system.StructStat;

import java.io.File;

public class FileUtils2 {
    public static long getFileSize(String path) {

        if (Build.VERSION.SDK_INT >= 21) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    StructStat stat = Os.stat(path);
                    return stat.st_size;
                }
            } catch (Exception e) {
                AccountLogger.logError(e);
            }
        }

        return 0;
    }
}
