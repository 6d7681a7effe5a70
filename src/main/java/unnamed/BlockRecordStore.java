/*
 * Persists per-block progress of resumable uploads in the Block table and reads it back by upload
 * token. Every operation goes through withDatabase. withDatabase takes the shared helper's
 * writable database, holds a reference on it for one Work callback and returns that callback's
 * result. It does all of this under the class lock, so operations never overlap. A typical pass
 * inserts each block, updates its uploadState as it is sent, lists or counts a token's blocks to
 * resume, and deletes the token's rows once the file is stored.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The Block table of puff.db: one row per block of a resumable upload, under the upload's token
 * (recordKey). uploadState holds the block's retryCount, 1 once the block is fully sent.
 */
public class BlockRecordStore {

    /**
     * One unit of database work; whatever it returns becomes the return value of withDatabase.
     */
    public interface Work<T> {
        T run(SQLiteDatabase db);
    }

    /**
     * Holds a reference on the database while working, since the helper closes it after each of
     * its own calls.
     */
    public static synchronized <T> T withDatabase(Context context, Work<T> work) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context, new PuffDatabaseConfig()).getWritableDatabase();
        db.acquireReference();
        try {
            return work.run(db);
        } finally {
            // Runs in finally so the reference is given back even when the work throws.
            db.releaseReference();
        }
    }

    public static void insert(Context context, final BlockInfo block) {
        withDatabase(context, db -> {
            ContentValues values = new ContentValues();
            values.put("blockIndex", block.blockIndex);
            values.put("offset", block.offset);
            values.put("blockSize", block.blockSize);
            values.put("filePath", block.key);
            values.put("uploadState", block.retryCount);
            values.put("recordKey", block.token);
            return db.insert("Block", null, values);
        });
    }

    public static void update(Context context, final BlockInfo block) {
        withDatabase(context, db -> {
            ContentValues values = new ContentValues();
            values.put("uploadState", block.retryCount);
            // Only uploadState changes; the row is matched by token plus blockIndex, and when none
            // matches nothing is written and no row is added.
            return db.update("Block", values, "recordKey=? AND blockIndex=?",
                    new String[]{block.token, String.valueOf(block.blockIndex)});
        });
    }

    public static List<BlockInfo> queryBlocks(Context context, final String token) {
        return withDatabase(context, db -> {
            List<BlockInfo> blocks = new ArrayList<>();
            // The column order here fixes the cursor indexes 0 to 4 read below; an unknown token
            // gives an empty list.
            try (Cursor cursor = db.rawQuery("SELECT blockIndex, offset, blockSize, filePath, uploadState FROM Block"
                    + " WHERE recordKey=? ORDER BY blockIndex", new String[]{token})) {
                while (cursor.moveToNext()) {
                    BlockInfo block = new BlockInfo();
                    block.blockIndex = cursor.getInt(0);
                    block.offset = cursor.getLong(1);
                    block.blockSize = cursor.getLong(2);
                    block.key = cursor.getString(3);
                    block.retryCount = cursor.getInt(4);
                    block.token = token;
                    blocks.add(block);
                }
            }
            return blocks;
        });
    }

    public static int countCompletedBlocks(Context context, final String token) {
        return withDatabase(context, db -> {
            try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM Block WHERE recordKey=? AND uploadState=1",
                    new String[]{token})) {
                // Counts rows whose uploadState is exactly 1; e.g. states 1, 0, 1 give 2.
                return cursor.moveToFirst() ? cursor.getInt(0) : 0;
            }
        });
    }

    public static void clearRecords(Context context, final String token) {
        withDatabase(context, db -> db.delete("Block", "recordKey=?", new String[]{token}));
    }

    /**
     * The file is stored: nothing of it is left to resume.
     */
    public static void completeRecords(Context context, String token) {
        clearRecords(context, token);
    }
}
