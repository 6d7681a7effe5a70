package unnamed;

import android.util.Log;

import androidx.annotation.IntRange;

/**
 * 分析统计 SDK 日志输出。
 */
public interface LogWriter {

    /**
     * 期望的日志等级
     *
     * @return 日志等级
     */
    @IntRange(from = Log.DEBUG, to = Log.ASSERT)
    int getLevel();

    /**
     * 输出日志
     *
     * @param level
     *         当前日志等级
     * @param tag
     *         当前日志 tag
     * @param message
     *         日志消息
     */
    void write(@IntRange(from = Log.DEBUG, to = Log.ASSERT) int level, String tag, String message);
}
