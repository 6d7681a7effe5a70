/*
 * Mutable pair of an object, initially null, and an int count.
 */
package unnamed;

public class ValueHolder {
    public Object value = null;
    public int count;
}
