/*
 * Has no defaults, so implementers must handle both failure and success.
 */
package unnamed;

/**
 * Hears how signing in to YY with the user's account ended.
 */
public interface OnYYLoginCallback {
    void onFail(Exception e);

    void onSuccess();
}
