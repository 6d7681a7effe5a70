package unnamed;

import android.content.Context;
import android.util.Log;

import com.renvozo.library.optimus.log.core.SecurityLevel;

/**
 * The app's file logger, one per process. Thin for now: it writes to logcat; the log files
 * (security level, encryption, directory) are the analytics part's to add.
 */
public class OptimusLog {

    private static OptimusLog instance;

    public static synchronized OptimusLog getInstance(Context context) {
        if (instance == null) instance = new OptimusLog();
        return instance;
    }

    public void setSecurityLevel(SecurityLevel value) {
    }

    public void setEncrypt(boolean value) {
    }

    public void setLogFile(int mode, String dir, String prefix) {
    }

    public void write(int mlogLevel, String tag, String msg) {
        Log.println(mlogLevel == 2 ? Log.DEBUG : Log.VERBOSE, tag, String.valueOf(msg));
    }

    public void flush(boolean sync) {
    }
}
