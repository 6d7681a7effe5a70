/*
 * One method per log level, each taking a tag and a message, plus setLevel to hand the sink a
 * level number.
 */
package unnamed;

/**
 * Where MLog sends the lines that pass its level.
 */
public interface LogListener2 {
    void verbose(String tag, String message);

    void debug(String tag, String message);

    void info(String tag, String message);

    void warn(String tag, String message);

    void error(String tag, String message);

    void setLevel(int level);
}
