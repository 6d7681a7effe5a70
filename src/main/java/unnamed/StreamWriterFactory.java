/*
 * Hands out BinaryWriter objects over an OutputStream, resetting and reusing a passed-in writer
 * only when its exact class is BinaryStreamWriter; subclasses and other writers cause a new one.
 */
package unnamed;

import java.io.OutputStream;

/**
 * 生成仅基于 OutputStream 的写入对象 {@link BinaryStreamWriter}, 可复用传入的对象
 */
public class StreamWriterFactory {
    public final static StreamWriterFactory instance = new StreamWriterFactory();

    public static StreamWriterFactory getInstance() {
        return instance;
    }

    public BinaryWriter wrapWriter(OutputStream stream, BinaryWriter recycled) {
        if (recycled != null && recycled.getClass().equals(BinaryStreamWriter.class)) {
            BinaryStreamWriter object = (BinaryStreamWriter) recycled;
            object.reset(stream);
            return object;
        } else {
            return new BinaryStreamWriter(stream);
        }
    }
}
