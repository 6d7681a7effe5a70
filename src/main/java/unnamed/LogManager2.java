/*
 * Configures the shared AccountLogger sink by combining a client-supplied LogListener with a
 * StorageLogTask in a CompositeLogger. The storage task is added only when the app declares
 * write-external-storage permission. setLogger stores the listener and then initializes, so a
 * listener only takes effect once initLogger runs after it is set, and debugDisabled turns both
 * sinks off. It also scans a directory for a log file and offers setup on a background executor.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;

public class LogManager2 {
    public static boolean debugDisabled;
    public static LogListener logger;

    public static LogListener getLogger() {
        return logger;
    }

    public static File findLogFile(String dirPath) {
        try {
            File tmpDirFile = new File(dirPath);
            if (tmpDirFile.exists() && tmpDirFile.isDirectory()) {
                File[] files = tmpDirFile.listFiles();
                // listFiles returns null when the directory cannot be read; the resulting
                // NullPointerException is caught below and the method returns null.
                for (int i = 0; i < files.length; ++i) {
                    // Picks the first regular file whose name contains "log" but not "lock", e.g.
                    // app.log matches and app.log.lock does not; with several matches the choice
                    // follows listFiles order.
                    if (files[i].isFile() && !files[i].getName().contains("lock") && files[i].getName().contains("log")) {
                        return files[i];
                    }
                }
            }
        } catch (NullPointerException e) {
            AccountLogger.warn("null pointer exception while retrieve file.");
        }
        return null;
    }

    public static void setLogger(Context context, LogListener value) {
        LogManager2.logger = value;
        initLogger(context);
    }

    public static void initAsync(final Context context, final boolean isMainProc) {
        // Setup runs in a LogWorkTask on the context's TaskExecutor, so this returns before
        // logging is configured.
        TaskExecutor.get(context).execute(new LogWorkTask(context, isMainProc));
    }

    public static boolean hasStoragePermission(Context context) {
        try {
            // Checks the permissions the manifest requests, not whether they were granted at
            // runtime; any lookup failure counts as false.
            String[] permissions = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (permissions != null) {
                for (String permission : permissions) {
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public static void initLogger(Context context) {
        boolean hasClientLogger = logger != null;
        boolean hasStoragePermission;

        // debugDisabled overrides both checks, so the CompositeLogger receives two nulls.
        if (debugDisabled) {
            hasClientLogger = false;
            hasStoragePermission = false;
        } else {
            hasStoragePermission = hasStoragePermission(context);
        }

        AccountLogger.add(new CompositeLogger(
                hasClientLogger ? logger : null,
                hasStoragePermission ? new StorageLogTask(context) : null
        ));
    }
}
