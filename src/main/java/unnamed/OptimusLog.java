/*
 * Routes logging into a single LogAppender that this object owns, and remembers the chosen
 * SecurityLevel so that encryption can be switched off and on again without losing it. Call
 * getInstance first, then setLogFile to open the appender before any messages are written. The
 * five level methods pass the tag and the message through unchanged. setSecurityLevel and
 * setEncrypt both write the appender's security level, so whichever of the two ran last decides
 * the level in effect.
 */
package unnamed;

import android.content.Context;

import com.renvozo.library.optimus.log.core.LogAppender;
import com.renvozo.library.optimus.log.core.LogMode;
import com.renvozo.library.optimus.log.core.SecurityLevel;

/**
 * Thin wrapper that forwards every call to one LogAppender.
 */
public class OptimusLog implements LogListener2 {
    public LogAppender appender = new LogAppender();
    /**
     * Kept apart from the appender so setEncrypt(true) can restore it; it starts as NONE, so
     * turning encryption on before any setSecurityLevel call still sends NONE's ordinal.
     */
    public SecurityLevel securityLevel = SecurityLevel.NONE;

    /**
     * Native libraries are loaded before the constructor creates the appender. Constructing
     * OptimusLog directly skips that load.
     */
    public static OptimusLog getInstance(Context context) {
        LogAppender.loadLibraries(context);
        return new OptimusLog();
    }

    @Override
    public void verbose(String str, String str2) {
        this.appender.logVerbose(str, str2);
    }

    @Override
    public void debug(String str, String str2) {
        this.appender.logDebug(str, str2);
    }

    @Override
    public void info(String str, String str2) {
        this.appender.logInfo(str, str2);
    }

    @Override
    public void warn(String str, String str2) {
        this.appender.logWarn(str, str2);
    }

    @Override
    public void error(String str, String str2) {
        this.appender.logError(str, str2);
    }

    /**
     * The flag goes to appender.flush, not to a level setting.
     */
    public void flush(boolean z) {
        this.appender.flush(z);
    }

    @Override
    public void setLevel(int i) {
        this.appender.setLevel(i);
    }

    public void setEnabled(boolean z) {
        // The flag reaches only setConsoleLogEnabled; the level and the security level are left as
        // they were.
        this.appender.setConsoleLogEnabled(z);
    }

    /**
     * Sends the enum ordinal, so reordering the SecurityLevel constants changes the value passed.
     */
    public void setSecurityLevel(SecurityLevel securityLevel) {
        this.securityLevel = securityLevel;
        this.appender.setLogSecurityLevel(securityLevel.ordinal());
    }

    /**
     * Off writes the log file in plain text (level NONE); on uses the security level set before.
     */
    public void setEncrypt(boolean encrypt) {
        this.appender.setLogSecurityLevel((encrypt ? securityLevel : SecurityLevel.NONE).ordinal());
    }

    /**
     * Opens the appender in asynchronous mode with the given int and both strings.
     */
    public void setLogFile(int i, String str, String str2) {
        this.appender.open(LogMode.ASYNC, i, str, str2);
    }
}
