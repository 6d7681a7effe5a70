/*
 * Holds one shared static string constant, set to null.
 */
package unnamed;

public class Constants {
    public static final String tag = null;
}
