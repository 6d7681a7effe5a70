/*
 * Wraps one node of a parsed property list: a tag string plus a value that is either a HashMap of
 * children or a single object. Values are read through typed getters that coerce loosely and
 * swallow errors, returning 0, false or null instead of throwing. Array nodes keep their items
 * under the keys "item0", "item1" and so on, so positional reads on arrays are map lookups. On
 * dict nodes, positional reads walk the map in iteration order.
 */
package com.renvozo.core.parse;

import android.graphics.Color;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MteDict<T> {
    /**
     * Tag of the node; the parser sets "array" or "dict", and type() and objectForIndex() branch
     * on this text.
     */
    public String key;
    /**
     * A HashMap<String, Object> for container nodes, whose values may themselves be MteDict,
     * Boolean, Integer, String or Date; otherwise a single value.
     */
    public T keyValue;

    public enum DICT_TYPE {
        TYPE_ARRAY, //// 数组
        TYPE_DICT, //// 字典
    }

    public MteDict() {
        key = "";
        keyValue = null;
    }
    
    public MteDict(String k, T v) {
        key = k;
        keyValue = v;
    }

    /**
     * Anything other than "dict" counts as an array, including the empty key left by the
     * no-argument constructor.
     */
    public DICT_TYPE type() {
        DICT_TYPE ret = DICT_TYPE.TYPE_ARRAY;
        if (key.equals("dict")) {
            ret = DICT_TYPE.TYPE_DICT;
        }
        return ret;
    }

    /**
     * For a map, plain lookup. For a non-map value, the value itself is returned only when it
     * equals the requested key string. A null keyValue throws inside the try and yields null.
     */
    public Object objectForKey(String keyStr) {
        Object ret = null;
        try {
            if ((keyValue != null) && (keyValue instanceof HashMap)) {
                ret = ((HashMap) keyValue).get(keyStr);
            } else if (keyValue.equals(keyStr)) {
                ret = keyValue;
            }
        } catch (Exception ex) {
        }

        return ret;
    }

    /**
     * Any other key text, a null or non-map value, or seq beyond size() gives null; a negative seq
     * also ends in null (no "item-1" entry, no matching count).
     */
    public Object objectForIndex(int seq) {
        if (key.equals("array")) {
            if ((keyValue != null) && (keyValue instanceof HashMap)) {
                if (seq < size()) {
                    // Arrays store items under "item" + index, so seq 2 reads key "item2".
                    return ((HashMap) keyValue).get("item" + seq);
                }
            }
        } else if (key.equals("dict")) {
            if ((keyValue != null) && (keyValue instanceof HashMap)) {
                if (seq < size()) {
                    int count = 0;
                    // HashMap iteration order is not the order of the source document, so an index
                    // into a dict does not mean the n-th key as written.
                    for (Map.Entry<String, Object> entry : ((HashMap<String, Object>) keyValue).entrySet()) {
                        String tmpKey = entry.getKey();
                        Object tmpValue = entry.getValue();
                        if (seq == count) {
                            return tmpValue;
                        }
                        count++;
                    }
                }
            }

        }
        return null;
    }

    /**
     * Writes only when keyValue is a HashMap; with a null or single value the call does nothing.
     */
    public void setObjectForKey(Object object, String key) {
        if (keyValue != null) {
            try {
                if (keyValue instanceof HashMap) {
                    ((HashMap) keyValue).put(key, object);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 0 for no value, the entry count for a map, and 1 for a single value.
     */
    public int size() {
        int ret = 0;
        if (keyValue != null) {
            if (keyValue instanceof HashMap) {
                ret = ((HashMap<String, Object>) keyValue).size();
            } else {
                ret = 1;
            }
        }
        return ret;
    }

    public boolean booleanValueForIndex(int seq) {
        boolean ret = false;
        try {
            Object data = objectForIndex(seq);
            if (data != null) {
                if (data instanceof Boolean) {
                    ret = (Boolean) data;
                } else {
                    // Non-Boolean values go through the numeric path, so "2" or 2 gives true,
                    // while "0.5" truncates to 0 and gives false.
                    int intValue = intValueForIndex(seq);
                    if (intValue > 0) {
                        ret = true;
                    }
                }
            }
        } catch (Exception ex) {

        }
        return ret;
    }

    public boolean booleanValueForKey(String key) {
        boolean ret = false;
        try {
            Object data = objectForKey(key);
            if (data != null) {
                if (data instanceof Boolean) {
                    ret = (Boolean) data;
                } else {
                    int intValue = intValueForKey(key);
                    if (intValue > 0) {
                        ret = true;
                    }
                }
            }
        } catch (Exception ex) {

        }
        return ret;
    }

    /**
     * Only String values come back; an Integer 5 fails the cast, is caught, and returns null
     * rather than "5".
     */
    public String stringValueForIndex(int seq) {
        String ret = null;
        try {
            Object object = objectForIndex(seq);
            ret = (String) object;
        } catch (Exception ex) {

        }
        return ret;
    }

    public String stringValueForKey(String key) {
        String ret = null;
        try {
            Object object = objectForKey(key);
            ret = (String) object;
        } catch (Exception ex) {

        }
        return ret;
    }

    /**
     * Accepts Float, Integer or numeric String (the parser keeps real values as text); any other
     * type, such as Boolean or Date, or an unparseable string gives 0.
     */
    public float floatValueForIndex(int seq) {
        float ret = 0.0f;
        try {
            Object object = objectForIndex(seq);
            if (object == null) {
                return ret;
            }
            if (object instanceof Float) {
                ret = (Float) object;
            } else if (object instanceof Integer) {
                ret = new Float((Integer) object);
            } else if (object instanceof String) {
                ret = Float.parseFloat((String) object);
            }
        } catch (Exception ex) {

        }
        return ret;
    }

    public float floatValueForKey(String key) {
        float ret = 0.0f;
        try {
            Object object = objectForKey(key);
            if (object == null) {
                return ret;
            }
            if (object instanceof Float) {
                ret = (Float) object;
            } else if (object instanceof Integer) {
                ret = new Float((Integer) object);
            } else if (object instanceof String) {
                ret = Float.parseFloat((String) object);
            }
        } catch (Exception ex) {

        }
        return ret;
    }

    /**
     * Goes through float and then truncates toward zero: "3.9" gives 3, "-2.7" gives -2. Integer
     * 16777217 becomes float 16777216 and returns 16777216.
     */
    public int intValueForIndex(int seq) {
        int ret = 0;
        try {
            float flt = floatValueForIndex(seq);
            ret = (int) flt;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    public int intValueForKey(String key) {
        int ret = 0;
        try {
            float flt = floatValueForKey(key);
            ret = (int) flt;
        } catch (Exception ex) {

        }
        return ret;
    }

    /**
     * Expects text Color.parseColor accepts, such as "#RRGGBB" or "#AARRGGBB"; a missing key or
     * bad text throws inside the try and yields 0.
     */
    public int colorValueForKey(String key) {
        int ret = 0;
        try {
            String str = stringValueForKey(key);
            ret = Color.parseColor(str);
        } catch (Exception ex) {

        }
        return ret;
    }

    /**
     * Only Date objects are returned; the parser creates these from date tags, and a date string
     * stored directly here gives null.
     */
    public Date dateValueForKey(String key) {
        Date date = null;
        try {
            Object object = objectForKey(key);
            if ((object != null) && (object instanceof Date)) {
                date = (Date) object;
            }
        } catch (Exception ex) {

        }

        return date;
    }

    /**
     * These setters, like setObjectForKey, only take effect on map-backed nodes.
     */
    public void setIntValueForKey(int value, String key) {
        setObjectForKey(new Integer(value), key);
    }

    public void setFloatValueForKey(float value, String key) {
        setObjectForKey(new Float(value), key);
    }

    public void setBooleanValueForKey(boolean value, String key) {
        setObjectForKey(new Boolean(value), key);
    }

    public void setStringValueForKey(String value, String key) {
        setObjectForKey(value, key);
    }

    /**
     * Nested containers built by the parser are MteDict, so this returns them; plain values give
     * null.
     */
    public MteDict dictForKey(String key) {
        MteDict ret = null;
        try {
            Object object = objectForKey(key);
            if (object instanceof MteDict) {
                ret = (MteDict) object;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }
}
