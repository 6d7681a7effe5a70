package unnamed;

/**
 * Stand-in for the HMS agent's TokenCallback: the result code of one HMSAgent call, 0 for success.
 */
public interface TokenCallback {
    void onResult(int rst);
}
