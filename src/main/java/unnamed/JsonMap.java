/*
 * Static factories wrap a JSONObject in JsonWrapper, replacing null or bad text with an empty
 * object. Reads and writes through the wrapper lock on it, so one wrapper can be shared across
 * threads.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null-safe access to a JSONObject: reads give the default for a missing or mistyped key, and
 * text that is not a JSON object wraps an empty object.
 */
public final class JsonMap {

    public static JsonWrapper wrap(JSONObject json) {
        return new JsonWrapper(json == null ? new JSONObject() : json);
    }

    /**
     * Any failure, including text like "[1]" that is an array rather than an object, gives an
     * empty object.
     */
    public static JsonWrapper wrap(String json) {
        try {
            return new JsonWrapper(new JSONObject(json));
        } catch (Exception e) {
            return new JsonWrapper(new JSONObject());
        }
    }

    public static JsonWrapper create(String json) {
        return wrap(json);
    }

    public static class JsonWrapper {
        public final JSONObject json;

        public JsonWrapper(JSONObject json) {
            this.json = json;
        }

        /**
         * A JSONException, such as a NaN number, is printed and dropped, and the call still
         * returns this for chaining. A null value removes the key.
         */
        public synchronized JsonWrapper put(String key, Object value) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        /**
         * Returns the live object, not a copy, so changes made through it bypass the wrapper's
         * lock.
         */
        public JSONObject get() {
            return json;
        }

        public JSONObject getJson() {
            return json;
        }

        public synchronized String getString(String key, String defaultValue) {
            Object value = json.opt(key);
            // Both a missing key and an explicit JSON null give the default. Other types are
            // turned into text: 5 becomes "5".
            return value == null || value == JSONObject.NULL ? defaultValue : value.toString();
        }

        public synchronized int getInt(String key, int defaultValue) {
            // optInt converts where it can: "12" gives 12, 3.7 gives 3, and anything else gives
            // the default.
            return json.optInt(key, defaultValue);
        }

        public synchronized long getLong(String key, long defaultValue) {
            return json.optLong(key, defaultValue);
        }

        public synchronized double getDouble(String key, double defaultValue) {
            return json.optDouble(key, defaultValue);
        }

        @Override
        public synchronized String toString() {
            return json.toString();
        }
    }
}
