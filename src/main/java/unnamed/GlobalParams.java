/*
 * Keeps app-wide event parameters in one JSON object. It adds them from ContentValues, removes
 * them by key and prints the object as text.
 */
package unnamed;

import android.content.ContentValues;

import java.util.Map;

/**
 * Parameters the app adds to every event, kept as a JSON object.
 */
public class GlobalParams {
    public final JsonMap.JsonWrapper params = JsonMap.wrap("{}");

    /**
     * Answers the number of keys set.
     */
    public int putParams(ContentValues values) {
        if (values == null) {
            return 0;
        }
        int count = 0;
        for (Map.Entry<String, Object> entry : values.valueSet()) {
            params.put(entry.getKey(), entry.getValue());
            // Counts every entry, including those that overwrite an existing key; for example, two
            // values of which only one key is new still give 2.
            count++;
        }
        return count;
    }

    /**
     * Answers the number of keys removed.
     */
    public int removeParams(String[] keys) {
        if (keys == null) {
            return 0;
        }
        int count = 0;
        // Locks the wrapper while removing through the underlying JSONObject, whose remove answers
        // the old value or null.
        synchronized (params) {
            for (String key : keys) {
                // A key missing from the object is not counted; for example, removing [a, x] when
                // only a exists gives 1.
                if (params.get().remove(key) != null) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
