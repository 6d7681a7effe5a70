/*
 * Remembers the last 15 distinct non-empty ids and reports whether one is new.
 */
package unnamed;

import android.text.TextUtils;

import java.util.LinkedList;

public class MessageDeduplicator {
    public LinkedList<String> urls = new LinkedList<>();

    /**
     * 如果返回true，则表示新消息；只保留最近的15条记录
     *
     * @param url 消息的唯一标识
     * @return 新消息-true，老消息-false
     */
    public synchronized boolean add(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (urls.contains(url)) {
            return false;
        }
        urls.add(url);
        // Removes the oldest entry. The 16th distinct id pushes out the first.
        if (urls.size() > 15) {
            urls.remove(0);
        }
        return true;
    }
}
