/*
 * Helpers that build a short flag value from a context and config, and convert message objects to
 * and from byte arrays.
 */
package unnamed;

import android.content.Context;

public class ThriftUtils {
    // 基础值加上两个状态标志位（4 和 8）
    public static short getNetworkFlags(Context context, com.xiaomi.push.ik config) {
        short s = 0;
        s = (short) (0 + com.xiaomi.push.g.a_4(context, config.b_4).a());
        // For a base of 1 with both checks true the result is 1 + 4 + 8 = 13.
        if (ContextFlags.hasFlag4(context)) {
            s += 4;
        }
        if (ContextFlags.hasFlag8(context)) {
            s += 8;
        }
        return s;
    }

    public static <T extends com.xiaomi.push.iz<T, ?>> void deserialize(T tBase, byte[] bytes) throws com.xiaomi.push.je {
        // A null array is rejected with an exception instead of being parsed; the deserializer is
        // configured with the input's length.
        if (bytes == null) {
            throw new com.xiaomi.push.je("the message byte is empty.");
        }
        ThriftDeserializer deserializer = new ThriftDeserializer(
                new com.xiaomi.push.jq.a(true, true, bytes.length));
        deserializer.deserialize(tBase, bytes);
    }

    public static <T extends com.xiaomi.push.iz<T, ?>> byte[] serialize(T tb) {
        // Returns null both for null input and when serialization throws after logging, so callers
        // must check for null.
        if (tb == null) {
            return null;
        }
        byte[] messageBytes = null;
        try {
            ProtocolSerializer serializer = new ProtocolSerializer(new com.xiaomi.push.jg.a());
            messageBytes = serializer.serialize(tb);
        } catch (com.xiaomi.push.je e) {
            AccountLogger.log("convertThriftObjectToBytes catch TException.", e);
        }
        return messageBytes;
    }
}
