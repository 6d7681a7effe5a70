/*
 * Keeps one MQTT push connection to a server through the Paho client and hands arriving pushes to
 * the app. connectClient builds the client and its callback. connectMqttServer then connects with
 * a password built from the app key and token and subscribes to /push/<clientId>, and disconnect
 * tears the client down. The inherited pending flag marks a connection closed on purpose and
 * blocks reconnects until a later connect succeeds, while enabled marks a connect in progress so
 * overlapping attempts return early. Connection events are reported both to the ConnectionListener
 * and, as Message objects, to MTPushManager.
 */
package unnamed;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.renvozo.pushkit.mtpush.sdk.MTPushManager;

import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttClientPersistence;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONObject;

public class MqttPushConnection extends PushConnection {
    public PahoClient mqttClient;
    public MqttConnectOptions connectOptions;
    /**
     * A message whose mid this deduplicator's add rejects is dropped without being handled.
     */
    public MessageDeduplicator messageFilter;
    /**
     * True once /push/<clientId> is subscribed in the current session. It is reset before each new
     * connect because a clean session drops earlier subscriptions.
     */
    public boolean subscribed;
    /**
     * Static, so the count keeps rising across every instance; it is only incremented here, and it
     * is passed to each listener call.
     */
    public static int connectAttempts;
    public ConnectionListener callback;

    public MqttPushConnection(ConnectionListener listener) {
        this.subscribed = false;
        this.messageFilter = new MessageDeduplicator();
        this.callback = listener;
    }

    /**
     * Returns a factory from an SSL context with default key and trust managers, or null after
     * logging when the context cannot be created or initialised.
     */
    public static SSLSocketFactory createSocketFactory() {
        SSLSocketFactory socketFactory = null;

        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // default trust managers, so the server certificate chain is verified
            sslContext.init(null, null, null);
            socketFactory = sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException e1) {
            PushLog.getLogger().error("ssl 1", e1);
        } catch (KeyManagementException e2) {
            PushLog.getLogger().error("ssl 2", e2);
        }

        return socketFactory;
    }

    /**
     * Sets pending so that connectionLost and reconnect stop retrying, and clears any queued
     * reconnect action. When no client exists it returns before posting the message below.
     */
    public void disconnect() {
        pending = true;
        MTPushManager.getInstance().clearReconnectAction();
        if (this.mqttClient == null) {
            return;
        } else {

            if (this.mqttClient.isConnected()) {
                try {
                    PushLog.getLogger().debug("mqttCleint start to disconnect");
                    // disconnectForcibly allows 1 ms for quiescing and 1 ms for the disconnect,
                    // and close still runs in finally even when that disconnect throws.
                    this.mqttClient.disconnectForcibly(1L, 1L);
                    PushLog.getLogger().debug("mqttCleint disconnect, end.");
                } catch (MqttException e) {
                    PushLog.getLogger().error("mqttCleint disconnect failed.", e);
                } finally {
                    try {
                        this.mqttClient.close();
                        mqttClient = null;
                        PushLog.getLogger().debug("mqttCleint client close finished");
                    } catch (Exception e) {
                    }
                }
            } else {
                try {
                    this.mqttClient.close();
                } catch (Exception e) {
                }
                mqttClient = null;
            }
        }
        // Posts message what 9 with a (server address, null) pair; connectionLost posts the same
        // what with the lost cause in place of null.
        Message message = Message.obtain();
        message.what = 0x9;
        String serverUrl = MTPushManager.getInstance().getRequestIPAddress();
        message.obj = new Pair<>(serverUrl, null);
        MTPushManager.getInstance().notifyMessage(message);
    }

    public boolean isConnected() {
        if (mqttClient == null) {
            return false;
        } else {
            return mqttClient.isConnected();
        }
    }

    /**
     * Does nothing while pending is set; otherwise it asks MTPushManager to check the connection
     * with false rather than connecting here.
     */
    public void reconnect() {
        if (pending) {
            PushLog.getLogger().error("mt reconnection() client was closed");
            return;
        } else {
            MTPushManager.getInstance().notifyCheckConnect(false);
        }
    }

    /**
     * Synchronized, and guarded by enabled so a caller returns while another attempt is running;
     * enabled is cleared in finally whatever the outcome. Needs connectClient to have created
     * mqttClient first, otherwise it only logs and returns.
     */
    public final synchronized void connectMqttServer(Context context) {
        if (context == null) {
            PushLog.getLogger().debug("Context is null, must set Context");
            return;
        } else {
            if (mqttClient == null) {
                PushLog.getLogger().debug("connectMqttServer retrun. mqttClient is null.");
                return;
            }

            String clientId = mqttClient.getClientId();
            String serverUrl = mqttClient.getServerURI();
            if (enabled) {
                PushLog.getLogger().debug(clientId + " is isConnecting  to server");
                return;
            }

            try {
                if (!isConnected()) {
                    PushLog.getLogger().debug("connecting 2 mqttServer:" + serverUrl + " clientId=" + clientId);
                    enabled = true;
                    ++connectAttempts;
                    this.callback.onConnectStart(serverUrl, connectAttempts);

                    // Options are built once and reused, and only the password is rebuilt on each
                    // attempt, so a newly stored token is picked up on the next connect. The
                    // options set a clean session, a 300 second keep-alive and MQTT version 4
                    // (3.1.1); in debug mode the socket factory is left at its default.
                    if (this.connectOptions == null) {
                        this.connectOptions = new MqttConnectOptions();
                        this.connectOptions.setCleanSession(true);
                        this.connectOptions.setKeepAliveInterval(300);
                        this.connectOptions.setMqttVersion(4);

                        if (!PushPreferences.getInstance().isDebug(context)) {
                            this.connectOptions.setSocketFactory(createSocketFactory());
                        }
                        String packageName = context.getPackageName();
                        this.connectOptions.setUserName(packageName);
                    }

                    String appKey = PushLog.getMetaData(context, "MTPUSH_APP_KEY");
                    String pushToken = PushPreferences.getInstance().getToken(context);
                    // The password is appkey=<key>&token=<token>, with each part URL-encoded; a
                    // null key or token makes URLEncoder throw, which ends in the generic catch.
                    String password = "appkey=" + URLEncoder.encode(appKey, "UTF-8") + "&token=" + URLEncoder.encode(pushToken, "UTF-8");
                    this.connectOptions.setPassword(password.toCharArray());
                    this.mqttClient.connect(this.connectOptions);
                    notifyConnectState(serverUrl);
                    PushLog.getLogger().debug("mqttClient connected");
                    // subscribed is cleared before subscribing because the clean session has
                    // dropped earlier subscriptions; pending is cleared only after both connect
                    // and subscribe return.
                    subscribed = false;
                    subscribeTopic(clientId);
                    pending = false;
                } else {
                    PushLog.getLogger().error(clientId + " has already connected to mqtt server " + serverUrl);
                    subscribeTopic(clientId);
                }
            } catch (MqttException e1) {
                this.callback.onConnectResult(serverUrl, connectAttempts, e1);
                int reasonCode = e1.getReasonCode();
                // In Paho, 32100 means the client is already connected, so the subscription is
                // still attempted; 32110 means a connect is already in progress, so nothing more
                // is done.
                if (reasonCode == 32100) {
                    PushLog.getLogger().debug("mqtt: client connected");
                    subscribeTopic(clientId);
                } else if (reasonCode == 32110) {
                    PushLog.getLogger().debug("mqtt: connect in progress");
                } else {
                    PushLog.getLogger().error("MqttException2! reasonCode=" + reasonCode, e1);
                    // Code 4 is the MQTT refusal for a bad user name or password, so the stored
                    // token is emptied and a new token request is enabled. Any other failure calls
                    // nextIpIndex on MTPushManager.
                    if (reasonCode == 4) {
                        PushPreferences.getInstance().setToken(context, "");
                        PushPreferences.getInstance().setTokenRequestEnabled(context, true);
                    } else {
                        MTPushManager.getInstance().nextIpIndex();
                    }
                }
            } catch (Exception e) {
                this.callback.onConnectResult(serverUrl, connectAttempts, e);
                PushLog.getLogger().debug("MqttException failed3!", e);
            } finally {
                enabled = false;
            }
        }
    }

    public void startConnect(Context context) {
        connectMqttServer(context);
    }

    /**
     * Subscribes once per session to /push/<clientId> at QoS 1. On success, or when already
     * subscribed, it clears the queued reconnect action; a failed subscribe only logs and leaves
     * that action in place.
     */
    public void subscribeTopic(String clientId) {
        if (mqttClient == null) {
            return;
        }
        if (subscribed) {
            MTPushManager.getInstance().clearReconnectAction();
        } else {
            String topic = "/push/" + clientId;

            try {
                mqttClient.subscribe(topic, 1);
                subscribed = true;
                PushLog.getLogger().debug("mqtt finish 'subscribe'");
                MTPushManager.getInstance().clearReconnectAction();
            } catch (MqttException e) {
                PushLog.getLogger().error("trySubscribe failed. topic=" + topic, e);
            }
        }
    }

    /**
     * Sends a ping only when a client exists and is connected.
     */
    public void checkPing() {
        if (mqttClient != null && mqttClient.isConnected()) {
            mqttClient.checkPing();
            PushLog.getLogger().debug("mt done checkPing...");
        }
    }

    /**
     * Replaces any existing client: disconnect sets pending and drops the old client, then a new
     * client is created with a 30 second wait limit for blocking calls and a callback bound to
     * this connection. pending stays set until connectMqttServer succeeds, so reconnect does
     * nothing in between.
     */
    public void connectClient(final String serverUrl, String clientId) throws Throwable {
        if (mqttClient != null) {
            disconnect();
        }

        if (mqttClient == null) {
            PahoClient pahoClient = new PahoClient(serverUrl, clientId, null);
            pahoClient.setTimeToWait(30000L);

            pahoClient.setCallback(new MqttCallback() {
                // Captured once when the callback is created; if it is null, lost connections are
                // not retried and arriving messages are not dispatched.
                public Context context = AppContextHolder.applicationContext;

                @Override
                public void connectionLost(Throwable cause) {
                    PushLog.getLogger().debug("PahoClient connectionLost:" + cause.getMessage() + " isClosed=" + pending);
                    // Clears the connect-in-progress flag. For a loss not caused by disconnect, it
                    // forcibly closes the link and asks for a reconnect only when the network is
                    // available.
                    enabled = false;
                    if (!pending) {
                        try {
                            getMqttClient(MqttPushConnection.this).disconnectForcibly(1L, 1L);
                        } catch (MqttException e) {
                            PushLog.getLogger().error("disconnectForcibly", e);
                        }

                        if (this.context != null) {
                            if (PushLog.isNetworkAvailable(this.context)) {
                                reconnect();
                            } else {
                                PushLog.getLogger().error("PahoClient network unavailable, don't reconnect");
                            }
                        }
                    }
                    // Posted for every loss, planned or not, with the server URL and the cause.
                    Message message = Message.obtain();
                    message.what = 9;
                    message.obj = new Pair<>(serverUrl, cause);
                    MTPushManager.getInstance().notifyMessage(message);
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) throws Exception {
                    String payload = null;
                    String textMessage = null;
                    String msgId = null;
                    String pushId = null;
                    boolean sleepCare = false;

                    try {
                        textMessage = new String(message.getPayload());
                        JSONObject messageJson = new JSONObject(textMessage);
                        msgId = messageJson.optString("mid");
                        if (!MqttPushConnection.this.messageFilter.add(msgId)) {
                            PushLog.getLogger().error("pahoClient isOnly=false, skip, mid=" + msgId);
                            return;
                        }

                        // The outer JSON carries a mid and a Base64 payload, and the decoded
                        // payload is itself JSON from which id and the optional sleepCare flag are
                        // read. If the outer JSON cannot be parsed or has no payload, payload
                        // stays null and nothing is dispatched after the error callback.
                        payload = messageJson.getString("payload");
                        payload = new String(Base64.decode(payload, 0));
                        JSONObject payloadJson = new JSONObject(payload);
                        pushId = payloadJson.optString("id");
                        sleepCare = payloadJson.optBoolean("sleepCare", false);
                        PushLog.getLogger().debug("topic=" + topic + " payload=" + payload);
                    } catch (Exception e) {
                        getCallback(MqttPushConnection.this).onMessageError(textMessage, e);
                        PushLog.getLogger().error("msgArrived", e);
                    }

                    if (this.context != null && !TextUtils.isEmpty(payload)) {
                        boolean shouldSend = true;
                        // With sleepCare set, a payload that SleepUtils.saveIfSleeping stores is
                        // not dispatched now; onMessageHandled fires either way.
                        if (sleepCare) {
                            shouldSend = !SleepUtils.saveIfSleeping(pushId, payload);
                        }
                        if (shouldSend) {
                            PushLog.handlePushMessage(this.context, payload, 5, false, true);
                        }
                        getCallback(MqttPushConnection.this).onMessageHandled(msgId, pushId);
                    }
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                    try {
                        PushLog.getLogger().debug(token.getMessage().getPayload().toString());
                    } catch (MqttException e) {
                        PushLog.getLogger().error("deliveryComplete", e);
                    }
                }
            });
            mqttClient = pahoClient;
        }
    }

    public static PahoClient getMqttClient(MqttPushConnection connection) {
        return connection.mqttClient;
    }

    public static ConnectionListener getCallback(MqttPushConnection connection) {
        return connection.callback;
    }

    /**
     * Reports success to the listener with a null error and posts message what 7 carrying the
     * server URL.
     */
    public final void notifyConnectState(String serverUrl) {
        this.callback.onConnectResult(serverUrl, connectAttempts, null);

        Message message = Message.obtain();
        message.what = 7;
        message.obj = serverUrl;
        MTPushManager.getInstance().notifyMessage(message);
    }

    /**
     * Null arguments count as empty strings, and a missing client counts as changed. Example: a
     * client on server A with id1, checked against server B and id1, gives true; the same URL and
     * id give false.
     */
    public boolean isServerChanged(String serverUrl, String clientId) {
        if (mqttClient == null) {
            return true;
        } else {
            String url = serverUrl == null ? "" : serverUrl;
            String id = clientId == null ? "" : clientId;
            String pahoUrl = mqttClient.getServerURI();
            String pahoClientId = mqttClient.getClientId();

            if (!url.equals(pahoUrl) || !id.equals(pahoClientId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The paho client with the ping that checkPing asks for, sent at once rather than at the next
     * keep-alive.
     */
    public static class PahoClient extends MqttClient {
        /**
         * Passes persistence straight through; connectClient passes null.
         */
        public PahoClient(String serverUrl, String clientId, MqttClientPersistence persistence) throws MqttException {
            super(serverUrl, clientId, persistence);
        }

        /**
         * Logs a failed ping instead of throwing; aClient is the underlying asynchronous client
         * that MqttClient holds.
         */
        public void checkPing() {
            try {
                aClient.checkPing(null, null);
            } catch (MqttException e) {
                PushLog.getLogger().error("checkPing", e);
            }
        }
    }
}
