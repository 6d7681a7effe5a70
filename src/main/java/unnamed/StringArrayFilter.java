/*
 * Single-method contract that takes a string array and returns a string array.
 */
package unnamed;

public interface StringArrayFilter {
    String[] filter(String[] input);
}
