/*
 * Configuration contract. Each int getter takes the caller's fallback value.
 */
package unnamed;

import java.util.Set;

public interface SdkConfig {
    boolean isEnabled();

    boolean isAllowed(String eventId);

    // Get keys
    Set<String> getKeys();

    int getUploadInterval(int defaultValue);

    int getUploadBatchSize(int defaultValue);

    int getSessionDelay(int defaultValue);
}
