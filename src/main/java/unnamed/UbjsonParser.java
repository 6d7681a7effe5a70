/*
 * Decodes a compact binary JSON-like stream into org.json objects. Each value starts with a type
 * byte. readValue dispatches on that byte, and readArray and readObject call it repeatedly until
 * the ']' or '}' marker appears. Parsing shares three pieces of state: an 8-byte scratch buffer
 * for fixed-width numbers, a string dictionary that is defined once and then referenced by index,
 * and a byte-keyed string cache that reuses String instances. The static parse method builds a
 * one-off parser, reads one value, optionally closes the stream, resets the parser and accepts
 * only a JSONObject.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 纯 Java 实现的二进制 JSON 解析器
 */
public class UbjsonParser {

    /*
   类型列表：
   1:  String   字符串，4字节长度
   2:  Byte     1字节无符号整数
   3:  Short    2字节有符号数
   4:  Integer  4字节有符号数
   5:  Long     8字节有符号数
   6:  Float    4字节IEEE浮点数
   7:  Double   8字节IEEE浮点数
   8:  Char     2字节字符
   9:  Boolean  1字节
   10: NULL     空值
   11: String   字符串，1字节长度
   12: String dict
   13: dict 中的 key
   14: dict 中的字符串值
   [:  Array
   {:  Map
   */
    public static class ParserOptions {
        /**
         * When true, parse closes the input after a successful read.
         */
        public boolean closeStreams = true;  // 解析完成后自动关闭输入流
        /**
         * readString rejects any larger length before it allocates the byte array.
         */
        public int maxStringBytes = 65535;    // 字符串的最大字节
    }

    // 解析参数
    public ParserOptions options;
    /**
     * Uses the platform default charset, so decoded text depends on the device's default.
     */
    public static final Charset charset = Charset.defaultCharset();
    // 1. 用于从 输入流 读取多字节数据
    public byte[] buffer = new byte[8];
    /**
     * The ByteBuffer wraps the same array, so bytes read into buffer are visible to its getters.
     * Its default byte order is big-endian, so bytes 3F 80 00 00 decode as the float 1.0.
     */
    public ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
    // 2. String dict，在很多Json对象中，重复出现的key像这样{"token": "xxx", "age": 33}
    //    所以比较适合存储在String dict中
    public String[] stringDict = null;
    // 3. stringCache 用于缓存String, 对于类似：
    // [{"a": "aa", "b": 1}, {"a": "bb", "b": 2}, {"a": "aa", "b": 3}]
    // 的数组，对于数组中出现的重复value，采样的是二进制 byte[] 比较的，会更准确些，
    // 能更好避免重复new String
    public ArrayList<StringCacheEntry> stringCache = new ArrayList<>();

    /**
     * Pairs the raw bytes of a string with its decoded value, so repeated byte content reuses one
     * String.
     */
    public static class StringCacheEntry {
        // 字节内容，对于String乱码比较奇怪，所以直接采用原始二进制比较
        public byte[] bytes;
        public String value;

        public StringCacheEntry(byte[] bytesIn, String valueIn) {
            bytes = bytesIn;
            value = valueIn;
        }

        // 直接根据字节内容判断两个字符串是否相等
        public boolean matches(byte[] otherBytes) {
            // Comparing lengths first keeps the loop inside both arrays.
            if (bytes.length != otherBytes.length)
                return false;
            for (int i = 0; i < bytes.length; i++)
                if (bytes[i] != otherBytes[i])
                    return false;
            return true;
        }
    }

    /**
     * 解析JSON对象
     *
     * @param ins 输入流
     * @param options 解析选项
     * @return JSONObject
     */
    public static JSONObject parse(InputStream ins, ParserOptions options) throws JSONException {
        // A new parser per call keeps the dictionary and cache from carrying over between
        // documents.
        UbjsonParser p = new UbjsonParser(options);
        Object result = p.readValue(ins, null);
        // This runs only when readValue returns normally; a parse error leaves the stream open.
        if (p.options.closeStreams) {
            try {
                ins.close();
            }
            catch (IOException ignored) {}
        }
        // reset clears the dictionary and cache and drops options, and readString dereferences
        // options, so this parser must not read again.
        p.reset();
        if (result instanceof JSONObject)
            return (JSONObject) result;
        // A top-level array, for example, ends up here as a JSONException carrying its text.
        throw new JSONException(result + " is not a JSONObject");
    }


    public UbjsonParser(ParserOptions options) {
        // Null options fall back to the defaults: close streams, and strings up to 65535 bytes.
        this.options = options == null ? new ParserOptions() : options;
    }

    public void reset() {
        stringCache.clear();
        stringDict = null;
        this.options = null;
    }

    // 从输入流中读取1个字节的Type
    public final int readByte(InputStream b) throws JSONException {
        // Returns 0–255, or -1 at end of stream; an IOException also maps to -1, so readValue
        // reports it as "End of input".
        try {
            return b.read();
        }
        catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    // 从输入流中读取数据
    // buffer: 输入流
    // inType: 输出读取到的类型，可以为 null
    public Object readValue(InputStream buffer, int[] inType) throws JSONException {
        int type = readByte(buffer);
        if (inType != null)
            inType[0] = type;
        // Checking for -1 here stops an unterminated array or object from looping forever.
        if (type == -1)
            throw newParseException("End of input");
        switch (type) {
            case '[':
                return readArray(buffer);
            case '{':
                return readObject(buffer);
            case 1:   // String，4字节长度
                // A 4-byte big-endian length, then that many bytes, looked up in the cache.
                return readString(buffer, readInt(buffer), true);
            case 2:   // 1字节无符号整数
                try {
                    // The value is boxed as an Integer in the range 0–255.
                    return buffer.read();
                }
                catch (IOException e) {
                    throw new JSONException(e.getMessage());
                }
            case 3:   // short
                return readShort(buffer);
            case 4:   // int
                return readInt(buffer);
            case 5:   // long
                return readPrimitive(buffer, Long.class, 8);
            case 6:
                return readPrimitive(buffer, Float.class, 4);
            case 7:
                return readPrimitive(buffer, Double.class, 8);
            case 8:
                return readPrimitive(buffer, Character.class, 2);
            case 9:
                return readPrimitive(buffer, Boolean.class, 1);
            case 10:
                return null; // null
            case 11:   // String，1字节长度，当做byte[]来处理
                try {
                    // The length is a single byte (0–255); at end of stream read gives -1, which
                    // readString rejects as an invalid length.
                    return readString(buffer, buffer.read(), true);
                }
                catch (IOException e) {
                    throw new JSONException(e.getMessage());
                }
            case 12:   // key dict，用于像 {"token": "abcdef", "age": 16} {"token": "123456", "age": 17}
                // 这种对象数组
                if (stringDict != null)
                    throw new JSONException("duplicated string dict");
                try {
                    // 首字节为dict的长度
                    int dict_len = buffer.read();
                    if (dict_len > -1)
                        stringDict = new String[dict_len];
                    for (int i = 0; i < dict_len; i++)
                        stringDict[i] = readString(buffer, readInt(buffer), false);
                }
                catch (IOException e) {
                    throw new JSONException(e.getMessage());
                }
                // The definition produces no value; readArray and readObject see type 12 through
                // inType and skip it.
                break;

            // 从 String dict 中按下标取字符串
            case 13:
            case 14:
                if (stringDict == null)
                    throw new JSONException("misplaced key, no dict available");

                // 13 为 key，14 为字符串值
                if (inType != null)
                    inType[0] = type == 13 ? 11 : 1;
                try {
                    int idx = buffer.read();
                    // The index is a single byte and must fall within the dictionary defined
                    // earlier.
                    if (idx < 0 || idx >= stringDict.length)
                        throw new JSONException("string dict index " + idx + " out of range");
                    return stringDict[idx];
                }
                catch (IOException e) {
                    throw new JSONException(e.getMessage());
                }
        }
        // The ']' and '}' markers and any unlisted type byte land here as null; callers recognize
        // the closing markers only through inType.
        return null;
    }

    public final JSONArray readArray(InputStream ins) throws JSONException {
        ArrayList<Object> list = new ArrayList<>();
        int[] type = new int[1];
        Object value;
        while (true) {
            value = readValue(ins, type);
            // The closing marker ends the loop before anything is added, so ']' never becomes an
            // element.
            if (type[0] == ']')
                break;
            if (type[0] == 12)
                continue;
            list.add(value);
        }
        return new JSONArray(list);
    }

    /**
     * Reads alternating key and value pairs into a HashMap, so the original key order is not kept
     * and a repeated key keeps its last value.
     */
    public final JSONObject readObject(InputStream ins) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        int[] type = new int[1];
        while (true) {
            Object value = readValue(ins, type);
            if (type[0] == '}')
                break;
            if (type[0] == 12)
                continue;
            // Keys must arrive as type 11, which is a 1-byte-length string or a dictionary key of
            // type 13; a type-1 string used as a key throws "Names must be strings".
            if (type[0] != 11) {
                if (value == null)
                    throw newParseException("Names cannot be null");
                throw newParseException("Names must be strings, but " + value +
                                        " is of type " + value.getClass().getName());
            }
            // The value is read with the same type array; its type is not checked.
            map.put((String) value, readValue(ins, type));
        }
        return new JSONObject(map);
    }

    public final String readString(InputStream ins, int size, boolean buffered) throws JSONException {
        if (size < 0)
            throw newParseException("invalid string bytes length " + size);
        // For example, a size of 70000 under the default options throws here.
        if (size > options.maxStringBytes)
            throw new JSONException("string bytes length " + size + " exceeded configured value " +
                                    options.maxStringBytes);
        try {
            int bytesRead;
            String value = null;

            // 读取所有字节
            byte[] bytes = new byte[size];
            // A single read may return fewer bytes than asked, so the loop continues until the
            // array is full. At end of stream it stops early and the remaining bytes stay zero.
            for (int i = 0; i < size; i += bytesRead) {
                bytesRead = ins.read(bytes, i, bytes.length - i);
                if (bytesRead <= 0)
                    break;
            }

            // 如果cache存在,直接命中
            if (buffered) {
                // The lookup is a linear scan, so cost grows with the number of distinct strings
                // seen so far.
                int len = stringCache.size();
                for (int i = 0; i < len; i++) {
                    if (stringCache.get(i).matches(bytes)) {
                        value = stringCache.get(i).value;
                        break;
                    }
                }
            }

            // 没有缓存：采用默认编码解析字符串，并且加入缓存中
            if (value == null) {
                // Every miss is added to the cache, so later strings with identical bytes return
                // this same instance.
                value = new String(bytes, 0, size, charset);
                stringCache.add(new StringCacheEntry(bytes, value));
            }

            return value;
        }
        catch (Exception e) {
            e.printStackTrace();
            throw newParseException(e.getMessage());
        }
    }

    public final short readShort(InputStream ins) throws JSONException {
        short result;
        try {
            // Two bytes, high byte first; for example, 01 02 gives 258.
            result = (short) ((short) ins.read() << 8);
            result = (short) (result | (short) ins.read());
            return result;
        }
        catch (IOException e) {
            throw new JSONException(e.getMessage());
        }
    }

    public final int readInt(InputStream ins) throws JSONException {
        int result;
        try {
            // Four bytes, high byte first; for example, 00 00 01 00 gives 256.
            result = ((ins.read() << 8 |
                    ins.read()) << 8 |
                    ins.read()) << 8 |
                    ins.read();
            return result;
        }
        catch (IOException e) {
            throw new JSONException(e.getMessage());
        }
    }


    public final Object readPrimitive(InputStream ins, Class cls, int size) throws JSONException {
        try {
            // One read may return fewer bytes, so keep reading until all size bytes have arrived.
            for (int n = 0, r; n < size; n += r) {
                // Reads into the shared buffer, whose first size bytes the ByteBuffer getters then
                // decode.
                r = ins.read(buffer, n, size - n);
                if (r < 0)
                    throw new JSONException("End of input");
            }
            ((Buffer) byteBuffer).rewind();
            if (cls == Byte.class)
                return byteBuffer.get();
            if (cls == Short.class)
                return byteBuffer.getShort();
            if (cls == Integer.class)
                return byteBuffer.getInt();
            if (cls == Long.class)
                return byteBuffer.getLong();
            if (cls == Float.class)
                return byteBuffer.getFloat();
            if (cls == Double.class)
                return byteBuffer.getDouble();
            // A char is read as one big-endian UTF-16 code unit from two bytes.
            if (cls == Character.class)
                return byteBuffer.getChar();
            // Any non-zero byte counts as true.
            if (cls == Boolean.class)
                return byteBuffer.get() != 0;
            // A class not listed above yields null.
            return null;
        }
        catch (Exception e) {
            throw newParseException(e.getMessage());
        }
    }

    public JSONException newParseException(String msg) {
        // The parser's string form is appended to the message.
        return new JSONException(msg + this);
    }
}
