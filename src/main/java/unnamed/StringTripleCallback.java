/*
 * Receives three strings together in a single result callback.
 */
package unnamed;

public interface StringTripleCallback {
    void onResult(String first, String second, String third);
}
