package unnamed;

import kotlin.reflect.jvm.internal.impl.metadata.jvm.deserialization.UtfEncodingKt;

public class ProtoStringDecoder {
    static {
        String use8to7 = null;
        try {
            use8to7 = System.getProperty("kotlin.jvm.serialization.use8to7");
        } catch (SecurityException e) {
        }
        // the result is not stored
        "true".equals(use8to7);
    }

    public static void shiftBytes(byte[] bytes, int shift) {
        int length = bytes.length;
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) ((bytes[i] + shift) & 127);
        }
    }

    public static byte[] decode(String[] data) {
        if (data.length > 0 && !data[0].isEmpty()) {
            char kind = data[0].charAt(0);
            if (kind == '\u0000') {
                return UtfEncodingKt.stringsToBytes(stripFirstChar(data));
            }
            if (kind == '\uffff') {
                data = stripFirstChar(data);
            }
        }
        byte[] bytes = concatToBytes(data);
        shiftBytes(bytes, 127);
        return unpack8to7(bytes);
    }


    public static byte[] unpack8to7(byte[] data) {
        int resultBytes = (data.length * 7) / 8;
        byte[] bytes2 = new byte[resultBytes];
        int srcByte = 0;
        int bitOffset = 0;
        int destByte = 0;
        while (destByte < resultBytes) {
            byte src = data[srcByte];
            byte b0 = (byte) (((src & 255) >>> bitOffset) & 255);
            srcByte++;
            int mask = (1 << (bitOffset + 1)) - 1;
            byte b1 = (byte) (((data[srcByte] & mask) << (7 - bitOffset)) & 255);
            bytes2[destByte] = (byte) (b0 + b1);
            if (bitOffset == 6) {
                destByte++;
                srcByte++;
                bitOffset = 0;
            } else {
                bitOffset++;
                destByte++;
            }
        }
        return bytes2;
    }

    public static byte[] concatToBytes(String[] data) {
        int totalLength = 0;
        for (String str : data) {
            totalLength += str.length();
        }

        byte[] bytes = new byte[totalLength];
        int index = 0;
        for (String s : data) {
            int firstLength = s.length();
            for (int i = 0; i < firstLength; i++) {
                bytes[index] = (byte) s.charAt(i);
                index += 1;
            }
        }
        return bytes;
    }

    public static String[] stripFirstChar(String[] data) {
        String[] strings = new String[data.length];
        System.arraycopy(data, 0, strings, 0, strings.length);
        String first = strings[0];
        strings[0] = first.substring(1);
        return strings;
    }

}
