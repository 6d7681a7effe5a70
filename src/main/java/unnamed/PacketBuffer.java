/*
 * Wraps one java.nio ByteBuffer whose position moves forward with every write and every read, so
 * fields must be read back in exactly the order and widths they were written.
 */
package unnamed;

import java.nio.ByteBuffer;

/**
 * Big-endian buffer for the IM frame headers: filled field by field with the write calls, or
 * wrapped around received bytes and read back in the same order.
 */
public class PacketBuffer {
    private final ByteBuffer buffer;

    public PacketBuffer(int capacity) {
        // The capacity is fixed: writing past it throws BufferOverflowException instead of growing
        // the buffer.
        buffer = ByteBuffer.allocate(capacity);
    }

    public PacketBuffer(byte[] bytes) {
        // Wraps without copying, so later changes to bytes show up in reads; reading past the end
        // throws BufferUnderflowException.
        buffer = ByteBuffer.wrap(bytes);
    }

    public void writeByte(byte value) {
        buffer.put(value);
    }

    public void writeShort(short value) {
        buffer.putShort(value);
    }

    public void writeInt(int value) {
        buffer.putInt(value);
    }

    public void writeLong(long value) {
        buffer.putLong(value);
    }

    public byte readByte() {
        return buffer.get();
    }

    public short readShort() {
        return buffer.getShort();
    }

    public int readInt() {
        return buffer.getInt();
    }

    public long readLong() {
        return buffer.getLong();
    }

    public byte[] array() {
        // Returns the whole backing array, including trailing zeros when fewer bytes than the
        // capacity were written.
        return buffer.array();
    }
}
