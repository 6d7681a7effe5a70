package unnamed;

/**
 * Stand-in for the HMS agent's NormalMsgCallback: the result code of one HMSAgent call, 0 for success.
 */
public interface NormalMsgCallback {
    void onResult(int rst);
}
