/*
 * Produces the bytes of one packet at a time, which the packet writes through a protocol bound to
 * an in-memory buffer.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public class ProtocolSerializer {

    public final ByteArrayOutputStream buffer;
    public final StreamTransport writer;
    public Protocol protocol;

    public ProtocolSerializer(com.xiaomi.push.jm builder) {
        this.buffer = new ByteArrayOutputStream();
        this.writer = new StreamTransport(buffer);
        this.protocol = builder.a(this.writer);
    }

    public byte[] serialize(com.xiaomi.push.iz packet) throws com.xiaomi.push.je {
        // Clearing the shared buffer keeps earlier packets out of the result; overlapping calls
        // would mix their output.
        buffer.reset();
        packet.b(protocol);
        return buffer.toByteArray();
    }
}
