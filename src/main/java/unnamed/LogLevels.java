/*
 * Reads an integer logLevel argument from a Flutter method call; info logging is on from level 1
 * up, debug from level 2 up.
 */
package unnamed;

import io.flutter.plugin.common.MethodCall;

public class LogLevels {

    public static Integer getLogLevel(MethodCall call) {
        return (Integer) call.argument("logLevel");
    }

    public static boolean isInfoEnabled(int logLevel) {
        return logLevel >= 1;
    }

    public static boolean isDebugEnabled(int logLevel) {
        return logLevel >= 2;
    }
}
