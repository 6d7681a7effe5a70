/*
 * Protocol-buffer style message with two optional fields: field 1, level, as bytes, and field 2,
 * payload, as a nested message. Each field has a flag that its setter raises, and writeTo and
 * computeSerializedSize check these flags, so only set fields are written and counted. Parsing
 * loops over tags until the end of input, or until an unknown field the base class cannot skip.
 */
package unnamed;

import java.io.IOException;

public final class PayloadMessage extends ProtoMessage {

    public boolean hasLevel;
    public ProtoBytes level;
    public boolean hasPayload;
    public PayloadData payload;
    /**
     * Cached serialized size; -1 means it has not been computed yet.
     */
    public int cachedSize;

    public PayloadMessage() {
        this.level = ProtoBytes.EMPTY;
        this.payload = null;
        this.cachedSize = -1;
    }

    public static PayloadMessage parseFrom(byte[] data) {
        ProtoMessage message = new PayloadMessage();
        message.mergeFrom(data);
        return (PayloadMessage) message;
    }

    @Override
    public int getSerializedSize() {
        // The cache is filled on the first call and the setters do not clear it, so
        // computeSerializedSize must be called again after fields change.
        if (this.cachedSize < 0) {
            computeSerializedSize();
        }
        return this.cachedSize;
    }

    public ProtoBytes getLevel() {
        return this.level;
    }

    public PayloadData getPayload() {
        return this.payload;
    }

    public PayloadMessage setLevel(ProtoBytes value) {
        this.hasLevel = true;
        this.level = value;
        return this;
    }

    public PayloadMessage readFromStream(ProtoInputReader rdstream) {
        while (true) {
            int tag = rdstream.readTag();
            if (tag != 0) {
                switch (tag) {
                    // A tag is the field number times 8 plus the wire type. Tag 10 is field 1 with
                    // wire type 2 (length-delimited), and tag 18 is field 2 with the same wire
                    // type.
                    case 10:
                        setLevel(rdstream.readBytes());
                        break;
                    case 18:
                        PayloadData value = new PayloadData();
                        rdstream.readMessage(value);
                        setPayload(value);
                        break;
                    default:
                        // Unknown fields are skipped; parsing stops when the base method returns
                        // false.
                        if (!parseUnknownField(rdstream, tag)) {
                            return this;
                        }
                }
            } else {
                return this;
            }
        }
    }

    public PayloadMessage setPayload(PayloadData value) {
        if (value != null) {
            this.hasPayload = true;
            this.payload = value;
            return this;
        }
        // A null payload throws instead of clearing the field.
        throw new NullPointerException();
    }

    @Override
    public ProtoMessage mergeFrom(ProtoInputReader rdstream) {
        return readFromStream(rdstream);
    }

    @Override
    public void writeTo(com.xiaomi.push.c wrstream) throws IOException {
        if (hasLevelSet()) {
            wrstream.a_8(1, getLevel());
        }
        if (hasPayloadSet()) {
            wrstream.a_10(2, getPayload());
        }
    }

    public boolean hasLevelSet() {
        return this.hasLevel;
    }

    @Override
    public int computeSerializedSize() {
        int size = 0;
        if (hasLevelSet()) {
            size = 0 + com.xiaomi.push.c.a(1, getLevel());
        }
        if (hasPayloadSet()) {
            size += com.xiaomi.push.c.a(2, getPayload());
        }
        this.cachedSize = size;
        return size;
    }

    public boolean hasPayloadSet() {
        return this.hasPayload;
    }
}
