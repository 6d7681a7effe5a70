/*
 * Wraps a socket stream in a buffer and reports every byte count it writes to the MQTT client
 * state. writeMqttMessage() writes a message's header and then its payload in 1024-byte chunks. It
 * reports each chunk separately, so progress is counted while large payloads go out. Nothing is
 * flushed here; bytes stay buffered until flush() or close().
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.internal.ClientState;
import org.eclipse.paho.client.mqttv3.internal.wire.MqttWireMessage;
import org.eclipse.paho.client.mqttv3.logging.Logger;
import org.eclipse.paho.client.mqttv3.logging.LoggerFactory;

public class MqttOutputStream extends OutputStream {

    public static final String CLASS_NAME = MqttOutputStream.class.getName();
    public static final Logger logger = LoggerFactory.getLogger("org.eclipse.paho.client.mqttv3.internal.nls.logcat", CLASS_NAME);

    public ClientState clientState = null;
    public BufferedOutputStream bufferedStream;

    public MqttOutputStream(ClientState clientState, OutputStream out) {
        this.clientState = clientState;
        this.bufferedStream = new BufferedOutputStream(out);
    }

    /**
     * Writes the header in one piece and reports its length before any payload byte.
     */
    public void writeMqttMessage(MqttWireMessage msg) throws IOException, MqttException {
        byte[] bytes = msg.getHeader();

        byte[] vh = msg.getPayload();

        this.bufferedStream.write(bytes, 0, bytes.length);
        this.clientState.notifySentBytes(bytes.length);

        int offset = 0;
        int chunckSize = 1024;
        // Each pass writes at most 1024 bytes; e.g. a 2500-byte payload is written and reported as
        // 1024, 1024 and 452. Moving offset by the full chunk size still ends the loop, because
        // only the last chunk can be short.
        while (offset < vh.length) {
            int length = Math.min(chunckSize, vh.length - offset);
            this.bufferedStream.write(vh, offset, length);
            offset += chunckSize;
            this.clientState.notifySentBytes(length);
        }

        logger.fine(CLASS_NAME, "write", "500", new Object[]{msg});

    }

    @Override
    public void close() throws IOException {
        bufferedStream.close();
    }

    @Override
    public void flush() throws IOException {
        bufferedStream.flush();
    }

    @Override
    public void write(byte[] b) throws IOException {
        bufferedStream.write(b);
        clientState.notifySentBytes(b.length);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        bufferedStream.write(b, off, len);
        clientState.notifySentBytes(len);
    }

    /**
     * Unlike the array overloads, the single-byte write reports nothing to the client state.
     */
    @Override
    public void write(int b) throws IOException {
        bufferedStream.write(b);
    }

}
