/*
 * Receives either the open access token string or the exception that prevented getting it.
 */
package unnamed;

/**
 * Hears the open-platform token the account server gave for the user (MTYYSDK).
 */
public interface OpenTokenCallback {
    void onFail(Exception e);

    void onResult(String openAccessToken);
}
