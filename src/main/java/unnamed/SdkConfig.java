package unnamed;

import java.util.Set;

/**
 * Settings source for the SDK. Each int getter is passed the value to use as a fallback.
 */
public interface SdkConfig {
    boolean isEnabled();

    boolean containsKey(String key);

    // Get keys
    Set<String> getKeys();

    int getMinRetry(int defaultValue);

    int getMaxRetry(int defaultValue);

    int getDefaultValue(int defaultValue);
}
