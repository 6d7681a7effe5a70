/*
 * Writes session values through the app's ContentResolver to the sessions uri from EventDatabase,
 * using the app context of AnalyticsManager. storeSession inserts a row and returns its id;
 * updateSession rewrites session_value of the row whose session_id matches. Errors are caught and
 * printed, never thrown.
 */
package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

/**
 * Stores sessions as rows of EventContentProvider's sessions table; stored events join the newest
 * row.
 */
public class SessionStoreImpl {

    /**
     * Adds a session row and answers its id, or 0 when it could not be stored.
     */
    public long storeSession(String sessionValue) {
        Context context = AnalyticsManager.getInstance().getAppContext();
        ContentValues values = new ContentValues();
        values.put("session_value", sessionValue);
        try {
            Uri uri = context.getContentResolver().insert(EventDatabase.uri(context, "sessions"), values);
            // parseId reads the last path segment of the returned uri as the row id; a null uri or
            // any exception gives 0.
            return uri == null ? 0 : ContentUris.parseId(uri);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public void updateSession(long rowId, String sessionValue) {
        Context context = AnalyticsManager.getInstance().getAppContext();
        ContentValues values = new ContentValues();
        values.put("session_value", sessionValue);
        try {
            // The row id is passed as a string argument; when no row matches, nothing changes and
            // no error is reported.
            context.getContentResolver().update(EventDatabase.uri(context, "sessions"), values,
                    "session_id=?", new String[]{String.valueOf(rowId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
