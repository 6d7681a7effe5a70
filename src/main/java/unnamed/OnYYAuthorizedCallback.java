/*
 * Both methods default to doing nothing, so implementers override only the ones they need.
 */
package unnamed;

/**
 * Hears how the user's authorization in YY ended.
 */
public interface OnYYAuthorizedCallback {
    default void onFail(Exception e) {
    }

    default void onSuccess() {
    }
}
