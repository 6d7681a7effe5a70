/*
 * Holds one string key and its string value as public mutable fields.
 */
package unnamed;

public class NameValue {
    public String key;
    public String value;
}
