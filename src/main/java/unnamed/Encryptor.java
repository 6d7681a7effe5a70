/*
 * Callback interface that receives the id of each analytics session as it starts and as it ends.
 */
package unnamed;

/**
 * Told when an analytics session starts or ends, with the session's id.
 */
public interface Encryptor {
    void onSessionStart(String sessionId);

    void onSessionEnd(String sessionId);
}
