/*
 * Turns org.json objects and arrays, maps, collections, Java arrays, enums and scalars into a
 * compact tagged binary stream held in memory. Each value is one tag byte plus a payload with
 * big-endian numbers. Strings carry a 4-byte length and keys a 1-byte length. An optional
 * dictionary of up to 255 strings lets later keys and string values be written as a single index
 * byte. The state char and nestingStack enforce the call order: beginObject, then writeKey and
 * writeValue pairs, then endObject (or beginArray, values, endArray), with an exception for calls
 * out of sequence. encode drives the whole sequence for one JSONObject, building the dictionary
 * from its keys and strings first.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonCodec
{

    /**
     * Grows as needed; toByteArray copies out everything written so far.
     */
    public ByteArrayOutputStream output;
    /**
     * Null until a non-empty writeStringDict succeeds; afterwards writeKey and writeString look
     * values up in it by position.
     */
    public ArrayList<String> stringDict;
    public char state;       // 'i' - initial, 'k' - object key expected, 'o' - object value expected, 'a' - array, 'd' - done
    /**
     * One char per open container, 'k' for an object and 'a' for an array; the top decides the
     * state after a close.
     */
    public final StringBuilder nestingStack;

    public JsonCodec()
    {
        // 4000 is only the starting buffer capacity.
        this(4000);
    }

    public JsonCodec(int size)
    {
        state = 'i';
        stringDict = null;
        nestingStack = new StringBuilder(4);
        output = new ByteArrayOutputStream(size);

    }

    /**
     * Only legal where a value may go ('o' after a key, or inside an array); the pushed char
     * becomes the new state.
     */
    public final JsonCodec writeOpen(char newState, char delim)
            throws JSONException
    {
        if (state != 'o' && state != 'a')
        {
            throw new JSONException("Value out of sequence.");
        }

        output.write(delim);
        pushState(newState);

        return this;
    }

    /**
     * endObject passes 'k', so an object can only be closed when no key is waiting for its value;
     * e.g. beginObject, writeKey("a"), endObject throws Misplaced endObject.
     */
    public final JsonCodec writeClose(char assertState, char delim)
            throws JSONException
    {
        if (state != assertState)
        {
            throw new JSONException(assertState == 'a' ? "Misplaced endArray." : "Misplaced endObject.");
        } else
        {
            this.popState(assertState);
            output.write(delim);
        }
        return this;
    }

    /**
     * Common writer for every scalar: the tag byte, then a 4-byte big-endian length if raw is set,
     * then the payload; a null pack writes the tag alone. Inside an object the state goes back to
     * 'k' for the next key, and inside an array it stays 'a'.
     */
    public final JsonCodec writeRaw(int tag, byte[] pack, boolean raw)
            throws JSONException
    {

        if (state != 'o' && state != 'a')
        {
            throw new JSONException("Value out of sequence.");
        }

        try
        {
            output.write(tag);

            if (pack != null)
            {
                if (raw)
                {
                    writeInt32(output, pack.length);
                }

                output.write(pack, 0, pack.length);
            }
        } catch (Exception e)
        {
            throw new JSONException(e.getMessage());
        }

        if (state == 'o')
        {
            state = 'k';
        }
        return this;
    }

    /**
     * Tag 0x04 then four big-endian bytes; e.g. 100000 gives 04 00 01 86 A0.
     */
    public final JsonCodec writeInt(int payload)
            throws JSONException
    {
        if (state != 'o' && state != 'a')
        {
            throw new JSONException("Value out of sequence.");
        }

        try
        {
            output.write(0x04);
            writeInt32(output, payload);
        } catch (Exception e)
        {
            throw new JSONException(e.getMessage());
        }

        if (state == 'o')
        {
            state = 'k';
        }
        return this;
    }

    /**
     * Tag 0x03 then two big-endian bytes; e.g. 200 gives 03 00 C8.
     */
    public final JsonCodec writeShort(short payload)
            throws JSONException
    {
        if (state != 'o' && state != 'a')
        {
            throw new JSONException("Value out of sequence.");
        }

        try
        {
            output.write(0x03);
            writeInt16(output, payload);
        } catch (Exception e)
        {
            throw new JSONException(e.getMessage());
        }

        if (state == 'o')
        {
            state = 'k';
        }
        return this;
    }

    public final JsonCodec writeString(String value)
            throws JSONException
    {
        if (value == null)
        {
            throw new JSONException("Null pointer");
        }

        // A string found in the dictionary costs two bytes: tag 0x0e and the index, which fits one
        // byte because the dictionary holds at most 255 entries.
        int index = stringDict == null ? -1 : stringDict.indexOf(value);

        if (index > -1)
        {
            writeRaw(0x0e, new byte[]{(byte) index}, false);
            return this;
        } else
        {
            try
            {
                // Otherwise the string is written as tag 0x01, a 4-byte length and the bytes in
                // UbjsonParser.charset; the length counts bytes, not chars.
                byte[] sb = value.getBytes(UbjsonParser.charset);
                writeRaw(0x01, sb, true);
            } catch (Exception e)
            {
                throw new JSONException(e.getMessage());
            }
        }
        return this;
    }

    public final JsonCodec writeNumber(Object number, Class<?> expectedType, int size)
            throws JSONException
    {
        // ByteBuffer writes big-endian by default. size must be at least the type's width or the
        // put fails; writeValue passes the exact width.
        ByteBuffer valBuf = ByteBuffer.allocate(size);
        int type;

        if (expectedType == Byte.class)
        {
            Byte val = (Byte) number;
            valBuf.put(val);
            type = 0x02;
        } else if (expectedType == Short.class)
        {
            Short val = (Short) number;
            valBuf.putShort(val);
            type = 0x03;
        } else if (expectedType == Integer.class)
        {
            Integer val = (Integer) number;
            valBuf.putInt(val);
            type = 0x04;
        } else if (expectedType == Long.class)
        {
            Long val = (Long) number;
            valBuf.putLong(val);
            type = 0x05;
        } else if (expectedType == Float.class)
        {
            Float val = (Float) number;
            valBuf.putFloat(val);
            type = 0x06;
        } else if (expectedType == Double.class)
        {
            Double val = (Double) number;
            valBuf.putDouble(val);
            type = 0x07;
        } else if (expectedType == Character.class)
        {
            Character val = (Character) number;
            valBuf.putChar(val);
            type = 0x08;
        } else
        {
            throw new JSONException("unsupported number class");
        }

        // The whole backing array is written, so e.g. Long 1 becomes 05 00 00 00 00 00 00 00 01.
        byte[] pack = valBuf.array();
        return writeRaw(type, pack, false);
    }

    /////////////////////////////////////////////////////////////////////////////////

    public JsonCodec beginArray()
            throws JSONException
    {
        // At top level the state is first set to 'a' so writeOpen's check passes; the stack then
        // holds 'a'.
        if (state == 'i')
        {
            state = 'a';
        } else if (state != 'o' && state != 'a')
        {
            throw new JSONException("Misplaced array.");
        }
        return this.writeOpen('a', '[');
    }

    public JsonCodec beginObject()
            throws JSONException
    {
        // The same applies to a top-level object; writeOpen then pushes 'k' so the first key is
        // expected.
        if (state == 'i')
        {
            state = 'o';
        } else if (state != 'o' && state != 'a')
        {
            throw new JSONException("Misplaced object.");
        }

        return this.writeOpen('k', '{');
    }

    public JsonCodec endArray()
            throws JSONException
    {
        return this.writeClose('a', ']');
    }

    public JsonCodec endObject()
            throws JSONException
    {
        return this.writeClose('k', '}');
    }

    public JsonCodec writeBoolean(boolean bool)
            throws JSONException
    {
        // Tag 0x09 with payload 1 for true and 0 for false.
        byte bchar = (byte) (bool ? 1 : 0);

        writeRaw(0x09, new byte[]{bchar}, false);
        return this;
    }

    public byte[] toByteArray()
    {
        return output.toByteArray();
    }

    /**
     * Only one non-empty dictionary may be written, and only in state 'k' or 'a', before its
     * strings are used; an empty list writes nothing and leaves no dictionary set.
     */
    public JsonCodec writeStringDict(ArrayList<String> strings)
            throws IOException
    {
        if (stringDict != null)
        {
            throw new IOException("string dict already settle, cannot append more");
        }

        if (state == 'k' || state == 'a')
        {

            int size = strings.size();
            if (size == 0)
            {
                return this;
            }

            if (size > 0xff)
            {
                throw new IOException("string dict too large");
            }

            // Layout is tag 0x0c, the entry count in one byte, then each string as a 4-byte length
            // plus its bytes.
            output.write(0x0c);
            output.write(size & 0xff);
            for (int i = 0; i < size; i++)
            {
                String str = strings.get(i);

                byte[] pack = str.getBytes(UbjsonParser.charset);
                writeInt32(output, pack.length);
                output.write(pack, 0, pack.length);
            }

            // The list itself is kept, not a copy, so its order defines the indexes written later.
            stringDict = strings;

            return this;
        } else
        {
            throw new IOException("Misplaced string dictionary.");
        }
    }

    public JsonCodec writeKey(String key)
            throws JSONException
    {

        if (key == null)
        {
            throw new JSONException("Null key.");
        }

        if (state != 'k')
        {
            throw new JSONException("Misplaced key.");
        }

        // Dictionary keys become 0x0d plus an index byte, and others 0x0b, a one-byte length and
        // the bytes. Either way the state moves to 'o' so a value must follow.
        int index = stringDict == null ? -1 : stringDict.indexOf(key);
        if (index > -1)
        {
            output.write(0x0d);
            output.write(index);
            state = 'o';
            return this;
        } else
        {
            byte[] pack = key.getBytes(UbjsonParser.charset);

            output.write(0x0b);
            output.write(pack.length);
            output.write(pack, 0, pack.length);
            state = 'o';
        }
        return this;

    }

    public JsonCodec writeValue(Object value)
            throws JSONException
    {

        // JSONObject.NULL equals null, so both it and a Java null are written as a lone 0x0a tag.
        if (value == null || value.equals(null))
        {
            return this.writeRaw(0x0a, null, false);
        }

        Class<?> clazz = value.getClass();
        if (clazz == Byte.class)
        {
            byte val = (Byte) value;
            return writeRaw(0x02, new byte[]{val}, false);
        } else if (clazz == Short.class)
        {
            Short val = (Short) value;
            return writeShort(val);
        } else if (clazz == Integer.class)
        {
            Integer val = (Integer) value;
            // Integers use the narrowest form by magnitude; e.g. -100 gives 02 9C, 1000 gives 03
            // 03 E8 and 70000 gives 04 00 01 11 70.
            if (Math.abs(val) <= 0x7f)
            {
                return writeRaw(0x02, new byte[]{val.byteValue()}, false);
            }

            if (Math.abs(val) <= 0x7fff)
            {
                return writeShort(val.shortValue());
            }

            return writeInt(val);
        } else if (clazz == Long.class)
        {
            // Longs always take eight payload bytes, whatever their magnitude.
            return this.writeNumber(value, Long.class, 8);
        } else if (clazz == Float.class)
        {
            return this.writeNumber(value, Float.class, 4);
        } else if (clazz == Double.class)
        {
            return this.writeNumber(value, Double.class, 8);
        } else if (clazz == Character.class)
        {
            return this.writeNumber(value, Character.class, 2);
        } else if (clazz == Boolean.class)
        {
            Boolean bool = (Boolean) value;
            return writeBoolean(bool);
        } else if (clazz == String.class)
        {
            String str = (String) value;
            return this.writeString(str);
        } else if (value instanceof JSONObject)
        {
            JSONObject obj = (JSONObject) value;
            Iterator<String> keys = obj.keys();
            String key;

            // Keys follow the JSONObject's iterator order; nested containers recurse through
            // writeValue on the same state machine.
            this.beginObject();

            while (keys.hasNext())
            {
                key = keys.next();
                this.writeKey(key);
                this.writeValue(obj.get(key));
            }

            return this.endObject();

        } else if (value instanceof JSONArray)
        {
            JSONArray obj = (JSONArray) value;

            int length = obj.length();
            this.beginArray();
            for (int i = 0; i < length; i++)
            {
                this.writeValue(obj.opt(i));
            }

            return this.endArray();
        } else if (value instanceof Map)
        {
            // Maps and collections are wrapped in org.json types and encoded like them; Java
            // arrays are boxed element by element via reflection first.
            Map<?, ?> map = (Map<?, ?>) value;

            return this.writeValue(new JSONObject(map));
        } else if (value instanceof Collection)
        {
            Collection<?> co = (Collection<?>) value;
            return this.writeValue(new JSONArray(co));
        } else if (clazz.isArray())
        {
            int length = Array.getLength(value);
            ArrayList<Object> list = new ArrayList<>(length);
            for (int i = 0; i < length; i++)
            {
                list.add(Array.get(value, i));
            }
            return this.writeValue(new JSONArray(list));
        } else if (value instanceof Enum)
        {
            // Enums are written as plain strings holding the constant name.
            Enum<?> enm = (Enum<?>) value;
            this.writeString(enm.name());
            return this;
        } else
        {
            // Unsupported types are rejected.
            throw new JSONException("unsupported value class");
        }
    }

    public final void pushState(char state)
            throws JSONException
    {
        nestingStack.append(state);

        this.state = state;
    }

    /**
     * Throws when closing without a matching open. After the last container closes the state
     * becomes 'd', and no further value, key or container is accepted.
     */
    public final void popState(char expect)
            throws JSONException
    {
        if (nestingStack.length() <= 0)
        {
            throw new JSONException("Nesting error.");
        }

        if (nestingStack.charAt(nestingStack.length() - 1) != expect)
        {
            throw new JSONException("Nesting error.");
        }

        nestingStack.deleteCharAt(nestingStack.length() - 1);
        if (nestingStack.length() == 0)
        {
            state = 'd';
        } else
        {
            state = nestingStack.charAt(nestingStack.length() - 1);
        }
    }

    /**
     * Depth-first walk that adds keys and string values not yet in coll, in encounter order,
     * stopping as soon as coll holds max entries; numbers, booleans and nulls are skipped.
     */
    public static void collectStrings(JSONObject obj, ArrayList<String> coll, int max)
    {
        Iterator<String> keys;
        String key;

        keys = obj.keys();
        while (keys.hasNext())
        {
            if (coll.size() >= max)
            {
                return;
            }
            key = keys.next();
            if (!coll.contains(key))
            {
                coll.add(key);
                if (coll.size() >= max)
                {
                    return;
                }
            }

            Object value = null;
            try
            {
                // An unreadable entry is logged and skipped rather than aborting the walk.
                value = obj.get(key);
            } catch (JSONException e)
            {
                e.printStackTrace();
                continue;
            }

            if (value instanceof String)
            {
                String str = (String) value;
                if (!coll.contains(str))
                {
                    coll.add(str);
                    if (coll.size() >= max)
                    {
                        return;
                    }
                }
            } else if (value instanceof JSONObject)
            {
                JSONObject obj1 = (JSONObject) value;
                collectStrings(obj1, coll, max);
            } else if (value instanceof JSONArray)
            {
                JSONArray array = (JSONArray) value;
                collectStrings(array, coll, max);
            }

        }
    }

    /**
     * Array counterpart sharing coll and max with the object walk, so the limit applies to the
     * whole tree.
     */
    public static void collectStrings(JSONArray array, ArrayList<String> coll, int max)
    {
        int len = array.length();
        Object value;
        for (int i = 0; i < len; i++)
        {
            if (coll.size() >= max)
            {
                return;
            }
            try
            {
                value = array.get(i);
            } catch (JSONException e)
            {
                e.printStackTrace();
                continue;
            }

            if (value instanceof String)
            {
                String str = (String) value;
                if (coll.contains(str))
                {
                    continue;
                }

                coll.add(str);
                if (coll.size() >= max)
                {
                    return;
                }
            } else if (value instanceof JSONObject)
            {
                JSONObject obj = (JSONObject) value;
                collectStrings(obj, coll, max);
            } else if (value instanceof JSONArray)
            {
                JSONArray array1 = (JSONArray) value;
                collectStrings(array1, coll, max);
            }
        }
    }

    public static final byte[] encode(JSONObject content)
            throws JSONException
    {

        JsonCodec codec = new JsonCodec();
        Iterator<String> keys = content.keys();
        String key;

        // Opening the object first puts the codec in state 'k', where writeStringDict is allowed.
        codec.beginObject();
        ArrayList<String> keyDict = new ArrayList<>();
        // The cap of 255 matches the one-byte count and index. E.g. {"a":"a"} yields the
        // dictionary [a] and encodes as '{' 0C 01 00 00 00 01 'a' 0D 00 0E 00 '}', with 'a' taking
        // one byte in the charset.
        collectStrings(content, keyDict, 255);
        try
        {
            codec.writeStringDict(keyDict);
        } catch (Exception e)
        {
            throw new JSONException(e.getMessage());
        }
        while (keys.hasNext())
        {
            key = keys.next();
            codec.writeKey(key);
            codec.writeValue(content.get(key));
        }
        codec.endObject();

        return codec.toByteArray();
    }

    /**
     * Big-endian, high byte first; e.g. 300 becomes 00 00 01 2C.
     */
    static public void writeInt32(OutputStream os, final int i)
            throws IOException
    {
        os.write((i >> 24) & 0xFF);
        os.write((i >> 16) & 0xFF);
        os.write((i >> 8) & 0xFF);
        os.write(i & 0xFF);
    }

    /**
     * Big-endian two bytes; e.g. -2 becomes FF FE.
     */
    static public void writeInt16(OutputStream os, final short i)
            throws IOException
    {
        os.write((i >> 8) & 0xFF);
        os.write(i & 0xFF);
    }
}
