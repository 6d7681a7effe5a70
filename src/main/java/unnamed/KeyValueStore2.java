package unnamed;

/**
 * The key-value store interface.
 *
 */
public interface KeyValueStore2 extends FlutterResult {
  /**
   * Retrieves a value from the store.
   * @param key The key
   * @return The value
   */
   <E> E getValue(String key);

  /**
   * Boxed Boolean, unlike isEnabled, so the type allows null.
   */
  Boolean getFlag();


  boolean isEnabled();

  MethodCall2 getConfig();
}
