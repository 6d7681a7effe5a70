/*
 * Keeps recent records in memory as a process-wide singleton. add wraps each object in an Entry
 * with type 0 and keeps only the newest 100. drainEntries hands the whole list to the caller and
 * swaps in an empty one. The singleton lives in Entry's static field.
 */
package unnamed;

import java.util.LinkedList;

public class EventBuffer {
    public LinkedList<Entry> entries = new LinkedList<>();

    //获取单例对象
    public static EventBuffer getInstance() {
        return Entry.getInstance();
    }

    //获取缓存的大小
    public synchronized int getSize() {
        return entries.size();
    }

    //取出当前缓存的全部记录
    public synchronized LinkedList<Entry> drainEntries() {
        //把当前的entries抛出去，换上一个新的空列表
        LinkedList<Entry> localEntries = entries;
        entries = new LinkedList<>();
        return localEntries;
    }

    //超过100条时丢弃最早的一条
    public final void trimEntries() {
        // Adding the 101st entry makes the size 101, so the oldest is dropped and the size returns
        // to 100.
        if (entries.size() > 100) {
            entries.removeFirst();
        }
    }

    //增加单条记录
    public synchronized void add(Object object) {
        LinkedList<Entry> localEntries = entries;
        Entry entry = new Entry(0, object);
        localEntries.add(entry);
        trimEntries();
    }

    /**
     * 单条记录
     *
     */
    public static class Entry {
        public static final EventBuffer defaultBuffer = new EventBuffer();

        public Entry(int type, Object payload) {
            this.type = type;
            this.payload = payload;
        }

        public static EventBuffer getInstance() {
            return defaultBuffer;
        }

        public int type;
        public String tag;
        public Object payload;
    }
}
