package unnamed;

import android.content.Context;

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
        context.getSharedPreferences("puff_context_cache", Context.MODE_PRIVATE).edit().putString("url", url).apply();
    }
}
