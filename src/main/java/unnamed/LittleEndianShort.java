/*
 * Holds a 16-bit value and converts it to and from two bytes, low byte first. Equality and hash
 * use only value.
 */
package unnamed;

/**
 * 两个字节大小端模式
 */
public final class LittleEndianShort implements Cloneable {

    public LittleEndianShort(byte[] data) {
        this(data, 0);
    }

    public LittleEndianShort(byte[] data, int offset) {
        // The byte at offset + 1 is the high byte and the masks strip sign extension, e.g. bytes
        // {0x34, 0x12} give 0x1234. The array needs at least offset + 2 bytes.
        value = (((int) data[offset + 1] << 8) & 0xFF00);
        value += (int) data[offset] & 0xFF;
    }

    public LittleEndianShort(int value) {
        // Stored as given; toBytes keeps only the low 16 bits.
        this.value = value;
    }

    public int value;

    public byte[] toBytes() {
        byte[] b = new byte[2];
        b[0] = (byte) (value & 0xff);
        b[1] = (byte) ((value & 0xff00) >> 8);
        return b;
    }

    public int getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof LittleEndianShort)) {
            return false;
        }
        LittleEndianShort littleEndianShort = (LittleEndianShort) o;
        return this.value == littleEndianShort.getValue();
    }

    @Override
    public int hashCode() {
        // Using the value itself keeps hashCode consistent with equals.
        return this.value;
    }
}
