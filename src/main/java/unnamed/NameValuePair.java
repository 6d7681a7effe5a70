/*
 * Immutable name/value pair. The name must be non-null and the value may be null.
 */
package unnamed;

public class NameValuePair implements StringPairSource {
  public final String name;
  public final String value;

  public NameValuePair(final String name, final String value) {
    // A null name fails at construction with IllegalArgumentException.
    if (name == null) {
      throw new IllegalArgumentException("Name may not be null");
    }
    this.name = name;
    this.value = value;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getValue() {
    return value;
  }
}
