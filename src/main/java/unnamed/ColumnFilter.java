/*
 * Removes from values, in place, every key missing from columns; a null values does nothing.
 */
package unnamed;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.Map;

/**
 * Drops the values whose key is not a column of the table.
 */
public final class ColumnFilter {
    public static void filter(Map<String, String> columns, ContentValues values) {
        if (values == null) {
            return;
        }
        // Iterates a copy of the keys so that removing from values does not disturb the loop.
        for (String key : new ArrayList<>(values.keySet())) {
            if (!columns.containsKey(key)) {
                values.remove(key);
            }
        }
    }
}
