/*
 * Callback contract for MMKV that receives its log messages and picks recovery strategies for a
 * given mmap ID.
 */
package unnamed;

import com.tencent.mmkv.MMKVLogLevel;
import com.tencent.mmkv.MMKVRecoverStrategic;

public interface MmkvHandler {

    void log(MMKVLogLevel level, String file, int line,
             String function, String message);

    MMKVRecoverStrategic getErrorRecoverStrategy(String mmapID);

    MMKVRecoverStrategic getRecoverStrategy(String mmapID);
}
