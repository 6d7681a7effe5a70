package unnamed;

/**
 * Stand-in for the HMS agent's ConnectCallback: the result code of one HMSAgent call, 0 for success.
 */
public interface ConnectCallback {
    void onConnect(int rst);
}
