/*
 * Every callback has an empty default body, so an implementer overrides only the events it cares
 * about. The server url and attempt number travel with each connection event, so a listener can
 * tell one try from the next.
 */
package unnamed;

/**
 * Hears how the MTPush MQTT connection fares: each connect attempt, each message, and the 30 s
 * heartbeat while a connection lasts. NO_OP hears nothing.
 */
public interface ConnectionListener {
    /**
     * The anonymous class needs no body because every method already defaults to doing nothing.
     */
    ConnectionListener NO_OP = new ConnectionListener() {
    };

    default void onConnectStart(String serverUrl, int attempts) {
    }

    /**
     * @param error null when the connection was made
     */
    default void onConnectResult(String serverUrl, int attempts, Throwable error) {
    }

    default void onMqttStart(String serverUrl, int attempts) {
    }

    default void onMqttGoing(String serverUrl, int attempts) {
    }

    /**
     * @param cause null for a deliberate disconnect
     */
    default void onMqttEnd(String serverUrl, int attempts, Throwable cause) {
    }

    default void onMessageHandled(String msgId, String pushId) {
    }

    default void onMessageError(String message, Throwable error) {
    }

    default void onPushError(String where, Throwable error) {
    }
}
