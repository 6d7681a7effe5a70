/*
 * The constructor ignores its argument, so instances hold no state.
 */
package unnamed;

public class StringTag {

    public StringTag(String value) {
    }
}
