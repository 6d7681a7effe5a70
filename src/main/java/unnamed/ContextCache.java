/*
 * Keeps per-block upload contexts in a SQLite table reached through BlockRecordStore.withDatabase,
 * keyed by record key and block index, plus one url in shared preferences. getCreateStatement
 * supplies the table's schema; get reads one context, and put writes it as an update, falling back
 * to an insert.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * Upload state kept on the device: the Block table of resumable uploads in puff.db, and the url
 * of the last file that went to the backup cloud.
 */
public class ContextCache {

    public static String getCreateStatement() {
        return "CREATE TABLE Block(`blockIndex` INTEGER NOT NULL DEFAULT 0,`offset` INTEGER NOT NULL DEFAULT 0,"
                + "`blockSize` INTEGER NOT NULL DEFAULT 0,`filePath` TEXT,`uploadState` INTEGER NOT NULL DEFAULT 0, "
                + "`recordKey` TEXT, `contexts` TEXT)";
    }

    public static void save(Context context, String url) {
        // apply writes in the background, and each call replaces the url stored before.
        context.getSharedPreferences("puff_context_cache", Context.MODE_PRIVATE).edit().putString("url", url).apply();
    }

    /**
     * The server's context of an uploaded block, or null.
     */
    public static String get(Context context, final int blockIndex, final String recordKey) {
        return BlockRecordStore.withDatabase(context, db -> {
            try (Cursor cursor = db.rawQuery("SELECT contexts FROM Block WHERE recordKey=? AND blockIndex=?",
                    new String[]{recordKey, String.valueOf(blockIndex)})) {
                // Only the first matching row is read, so if one block and key have several rows,
                // whichever the query returns first wins.
                return cursor.moveToFirst() ? cursor.getString(0) : null;
            }
        });
    }

    /**
     * Keeps the context of a block on its row, adding the row if the block has none.
     */
    public static void put(Context context, final int blockIndex, final String recordKey, final String contexts) {
        BlockRecordStore.withDatabase(context, db -> {
            ContentValues values = new ContentValues();
            values.put("contexts", contexts);
            // The update comes first so that a block keeps a single row. Only when no row matched
            // are the key columns added and a new row inserted, whose other columns take their
            // table defaults.
            if (db.update("Block", values, "recordKey=? AND blockIndex=?",
                    new String[]{recordKey, String.valueOf(blockIndex)}) == 0) {
                values.put("blockIndex", blockIndex);
                values.put("recordKey", recordKey);
                db.insert("Block", null, values);
            }
            return null;
        });
    }
}
