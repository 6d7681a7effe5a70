/*
 * Single-method callback that receives an Exception from whatever code it is registered with.
 */
package unnamed;

public interface ExceptionCallback {
    void onError(Exception e);
}
