/*
 * Each level method passes its android.util.Log number to write, which drops lines below the
 * printer's level and formats the rest.
 */
package unnamed;

import android.util.Log;

/**
 * Log of the analytics SDK: formats the message with its arguments and hands it to
 * TeemoLogPrinter at the matching android.util.Log level.
 */
public final class Logger {
    public static final LogWriter printer = new TeemoLogPrinter();

    /**
     * Levels are PriorityLevel values, which follow android.util.Log: LOW prints from DEBUG on,
     * MEDIUM only errors, HIGH nothing. There is no file log, so the file level is not used.
     */
    public static void configure(int consoleLevel, int fileLevel) {
        TeemoLogPrinter.minLevel = consoleLevel;
    }

    public static void debug(String tag, String message, Object... args) {
        write(Log.DEBUG, tag, message, args);
    }

    public static void info(String tag, String message, Object... args) {
        write(Log.INFO, tag, message, args);
    }

    public static void warn(String tag, String message, Object... args) {
        write(Log.WARN, tag, message, args);
    }

    public static void error(String tag, String message, Object... args) {
        write(Log.ERROR, tag, message, args);
    }

    public static void write(int level, String tag, String message, Object... args) {
        // Example: with the printer's level at ERROR (6), a warn call (5) returns here unprinted.
        if (level < printer.getLevel()) {
            return;
        }
        // Without arguments the message passes untouched, so a literal % in it needs no escaping;
        // with arguments it goes through String.format.
        printer.write(level, tag, args == null || args.length == 0 ? message : String.format(message, args));
    }
}
