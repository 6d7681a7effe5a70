package unnamed;

/**
 * Stand-in for the HMS agent's NotifyMsgCallback: the result code of one HMSAgent call, 0 for success.
 */
public interface NotifyMsgCallback {
    void onResult(int rst);
}
