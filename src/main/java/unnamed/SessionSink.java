package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 会话事件写入
 *
 */
public interface SessionSink extends SettingsCallback, TaskCallback {
    /**
     * 写入会话事件
     */
    void write(HashMap<String, ArrayList<BaseReport>> events);
}
