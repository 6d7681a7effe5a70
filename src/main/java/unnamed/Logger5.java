/*
 * Forwards log messages at verbose, info, warn, error and debug levels to an optional LogListener2
 * and drops them when no listener is set. Each level has a three-argument core that replaces a
 * null message with "noMsg" and, when a Throwable is given, appends a newline and the stack trace
 * from stackTraceOf. Shorter overloads supply the default tag field and a null throwable.
 */
package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Logger5 {
  /**
   * Default tag for the overloads without a tag argument; setTag changes it for later calls.
   */
  public String tag = "Meitu";
  /**
   * While null, every call does nothing after the null-message check.
   */
  public LogListener2 listener = null;

  public Logger5() {
  }

  public Logger5(LogListener2 l) {
    setListener(l);
  }

  public void setListener(LogListener2 l) {
    listener = l;
  }

  public void setTag(String t) {
    tag = t;
  }

  public void verbose(String tag, String msg) {
    verbose(tag, msg, null);
  }

  public void verbose(String tag, String msg, Throwable ex) {
    if (null == msg) {
      msg = "noMsg";
    }
    if (null != listener) {
      if (null == ex) {
        listener.verbose(tag, msg);
      }
      else {
        listener.verbose(tag, msg + "\n" + stackTraceOf(ex));
      }
    }
  }

  public void verbose(String msg, Throwable ex) {
    verbose(tag, msg, ex);
  }

  public void verbose(String msg) {
    verbose(tag, msg);
  }

  /**
   * Overload resolution picks info(String, Throwable), so this logs at info level with the tag
   * text as the message, followed by the stack trace.
   */
  public void verbose(Throwable ex) {
    info(tag, ex);
  }

  public void info(String tag, String msg) {
    info(tag, msg, null);
  }

  public void info(String tag, String msg, Throwable ex) {
    if (null == msg) {
      msg = "noMsg";
    }
    if (null != listener) {
      if (null == ex) {
        listener.info(tag, msg);
      }
      else {
        listener.info(tag, msg + "\n" + stackTraceOf(ex));
      }
    }
  }

  public void info(String msg, Throwable ex) {
    info(tag, msg, ex);
  }

  public void info(String msg) {
    info(tag, msg);
  }

  public void warn(String tag, String msg) {
    warn(tag, msg, null);
  }

  public void warn(String tag, String msg, Throwable ex) {
    if (null == msg) {
      msg = "noMsg";
    }
    if (null != listener) {
      if (null == ex) {
        listener.warn(tag, msg);
      }
      else {
        listener.warn(tag, msg + "\n" + stackTraceOf(ex));
      }
    }
  }

  public void warn(String msg) {
    warn(tag, msg);
  }

  public void error(String tag, String msg) {
    error(tag, msg, null);
  }

  public void error(String tag, String msg, Throwable ex) {
    if (null == msg) {
      msg = "noMsg";
    }
    if (null != listener) {
      if (null == ex) {
        listener.error(tag, msg);
      }
      else {
        listener.error(tag, msg + "\n" + stackTraceOf(ex));
      }
    }
  }

  public void debug(String tag, String msg) {
    debug(tag, msg, null);
  }

  public void debug(String tag, String msg, Throwable ex) {
    if (null == msg) {
      msg = "noMsg";
    }
    if (null != listener) {
      if (null == ex) {
        listener.debug(tag, msg);
      }
      else {
        listener.debug(tag, msg + "\n" + stackTraceOf(ex));
      }
    }
  }

  /**
   * Routes to warn, so debug calls that carry an exception and no tag are emitted at warn level.
   */
  public void debug(String msg, Throwable ex) {
    warn(tag, msg, ex);
  }

  public void debug(String msg) {
    debug(tag, msg);
  }

  /**
   * Resolves to debug(String, Throwable), which calls warn, so the entry is a warn whose message
   * is the tag text plus the stack trace.
   */
  public void debug(Throwable ex) {
    debug(tag, ex);
  }

  /**
   * Prints into an in-memory writer that starts at 256 chars and grows as needed; the flush makes
   * sure buffered output reaches the writer before it is read.
   */
  public final String stackTraceOf(Throwable ex) {
    StringWriter writer = new StringWriter(256);
    PrintWriter printWriter = new PrintWriter(writer, false);
    ex.printStackTrace(printWriter);
    printWriter.flush();
    return writer.toString();
  }
}
