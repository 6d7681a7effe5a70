/*
 * Contract to look up an EventEntry by key and test a long value.
 */
package unnamed;

public interface ResourceRegistry {
    EventEntry lookup(String key);

    boolean isAvailable(long value);
}
