/*
 * Encodes straight onto the current stream with no buffering of its own. reset swaps the stream so
 * one writer can serve several outputs in turn, and flush passes straight through.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * BinaryWriter on a stream: a flag is one byte, int and long are zigzag varints, var longs
 * unsigned varints, a double 8 bytes big-endian, a string its UTF-8 length as a varint and its
 * bytes. The structure marks write nothing.
 */
public class BinaryStreamWriter implements BinaryWriter {
    public OutputStream out;

    public BinaryStreamWriter(OutputStream out) {
        this.out = out;
    }

    public void reset(OutputStream out) {
        this.out = out;
    }

    @Override
    public void writeFlag(int flag) throws IOException {
        out.write(flag);
    }

    @Override
    public void writeInt(int value) throws IOException {
        // Zigzag maps signed values to unsigned ones so small magnitudes stay short: 0 gives 0, -1
        // gives 1, 1 gives 2 and -2 gives 3. The mask stops sign extension to long, so an int
        // takes at most 5 bytes; Integer.MIN_VALUE becomes 0xFFFFFFFF.
        writeVarLong(((value << 1) ^ (value >> 31)) & 0xFFFFFFFFL);
    }

    @Override
    public void writeLong(long value) throws IOException {
        writeVarLong((value << 1) ^ (value >> 63));
    }

    @Override
    public void writeVarLong(long value) throws IOException {
        // Seven bits go in each byte, low bits first, with the high bit set while more follow, so
        // 300 is written as 0xAC 0x02. The unsigned shift makes a negative long end after ten
        // bytes.
        while ((value & ~0x7FL) != 0) {
            out.write((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }

    @Override
    public void writeDouble(double value) throws IOException {
        long bits = Double.doubleToLongBits(value);
        for (int shift = 56; shift >= 0; shift -= 8) {
            out.write((int) (bits >>> shift));
        }
    }

    @Override
    public void writeString(String value) throws IOException {
        // The length counts UTF-8 bytes, not characters, and null is written like an empty string,
        // as a single 0.
        byte[] bytes = (value == null ? "" : value).getBytes(StandardCharsets.UTF_8);
        writeVarLong(bytes.length);
        out.write(bytes);
    }

    @Override
    public void startArray() {
    }

    @Override
    public void endArray() {
    }

    @Override
    public void startMap() {
    }

    @Override
    public void endMap() {
    }

    @Override
    public void startEntry() {
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }
}
