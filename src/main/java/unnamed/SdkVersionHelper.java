/*
 * Returns the version reported by SdkVersionSource, passing it through unchanged.
 */
package unnamed;

public class SdkVersionHelper {

    public static int getVersion() {
        return SdkVersionSource.getVersion();
    }
}
