/*
 * Helpers over the database from UploaderDatabase.getInstance. Each call opens a readable or
 * writable database, and an SQLException during opening is logged and turns into a null database.
 * insertAll and query skip their work on null. Rows are inserted one at a time with separate
 * insert calls.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import java.util.List;

public class UploadDbUtils {


    public static void insertAll(Context context, String tableName, List<ContentValues> allValues) {
        SQLiteDatabase db = getDatabase(context, true);
        // Null or empty lists are ignored. A row that fails to insert returns -1, and the loop
        // moves on to the next row.
        if (db != null && allValues != null && !allValues.isEmpty()) {
            for (ContentValues contentValues : allValues) {
                db.insert(tableName, null, contentValues);
            }
        }
    }

    public static void delete2(Context context, String tableName, String whereString, String[] whereList) {
        SQLiteDatabase db = getDatabase(context, true);
        db.delete(tableName, whereString, whereList);
    }

    public static Cursor query(Context context, String tableName, String[] keys,
                               @Nullable String whereString, String[] whereArgs,
                               String sortColumn, String limit) {
        SQLiteDatabase db = getDatabase(context, false);
        // Returns null when the database cannot be opened; the caller owns the cursor and must
        // close it.
        return db != null ? db.query(tableName, keys, whereString, whereArgs, null, null, sortColumn, limit) : null;
    }

    public static void clear(Context context, String tableName) {
        // A null where clause with null arguments deletes every row of the table.
        delete2(context, tableName, null, null);
    }

    public static SQLiteDatabase getDatabase(Context context, boolean isWrite) {
        SQLiteOpenHelper databaseHelper = UploaderDatabase.getInstance(context);
        SQLiteDatabase db = null;
        try {
            db = isWrite ? databaseHelper.getWritableDatabase() :
                    databaseHelper.getReadableDatabase();
        } catch (SQLException e) {
            MtUploadLogger.logDebug("MTUploadDBUtil", e.getMessage());
        }
        return db;
    }
}
