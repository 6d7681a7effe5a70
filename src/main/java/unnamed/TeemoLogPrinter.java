/*
 * Writes log lines to Android's Log under a "[TeemoLog]-" tag prefix, dropping any level below
 * minLevel.
 */
package unnamed;

import android.util.Log;

public class TeemoLogPrinter implements LogWriter {
  /**
   * Defaults to ASSERT, which no case prints, so nothing reaches Log until minLevel is lowered;
   * VERBOSE is never printed.
   */
  public static int minLevel = Log.ASSERT;

  @Override public int getLevel() {
    return minLevel;
  }

  @Override public void write(int level, String tag, String message) {
    if (level < minLevel) {
      return;
    }
    switch (level) {
      case Log.DEBUG:
        Log.d("[TeemoLog]-" + tag, message);
        break;
      case Log.INFO:
        Log.i("[TeemoLog]-" + tag, message);
        break;
      case Log.WARN:
        Log.w("[TeemoLog]-" + tag, message);
        break;
      case Log.ERROR:
        Log.e("[TeemoLog]-" + tag, message);
        break;
      case Log.VERBOSE:
      default:
        break;
    }
  }
}
