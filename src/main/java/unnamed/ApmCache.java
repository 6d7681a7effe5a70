/*
 * A single in-memory list of failed payloads. save is synchronized so uploads on other threads can
 * add safely; this class never removes entries.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Payloads of failed apm uploads, kept for this process.
 */
public final class ApmCache {
    public static final ApmCache instance = new ApmCache();
    public final List<ApmEntry> entries = new ArrayList<>();

    public static ApmCache getInstance() {
        return instance;
    }

    public synchronized void save(String name, byte[] data) {
        entries.add(new ApmEntry(name, data));
    }
}
