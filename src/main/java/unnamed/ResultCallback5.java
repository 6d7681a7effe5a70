/*
 * Callback contract reporting an outcome as an ErrorInfo, as an arbitrary object, or as a
 * cancellation.
 */
package unnamed;

public interface ResultCallback5 {

    void onResult(ErrorInfo result);

    void onResultObject(Object result);

    void onCancel();

}
