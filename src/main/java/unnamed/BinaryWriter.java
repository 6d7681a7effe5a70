/*
 * The calls an event's serializer makes, in field order; BinaryStreamWriter turns them into bytes
 * on a stream. Every method is declared to throw IOException from the output beneath it.
 */
package unnamed;

import java.io.IOException;

/**
 * Writes the fields of an uploaded event. Arrays and maps are written as their size followed by
 * their entries; the start and end calls mark the structure.
 */
public interface BinaryWriter {
    void writeFlag(int flag) throws IOException;

    void writeInt(int value) throws IOException;

    void writeLong(long value) throws IOException;

    void writeVarLong(long value) throws IOException;

    void writeDouble(double value) throws IOException;

    void writeString(String value) throws IOException;

    void startArray() throws IOException;

    void endArray() throws IOException;

    void startMap() throws IOException;

    void endMap() throws IOException;

    void startEntry() throws IOException;

    void flush() throws IOException;
}
