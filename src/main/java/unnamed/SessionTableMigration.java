/*
 * Schema upgrade steps for the t_session table, each meant to run once on an existing database.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class SessionTableMigration implements BaseColumns {
    public static void migrateSessionAbCodes(SQLiteDatabase paramSQLiteDatabase) {
        paramSQLiteDatabase.execSQL("ALTER TABLE t_session ADD COLUMN ab_codes TEXT");
        // From now on, deleting a session row automatically removes that session's t_wifi rows.
        paramSQLiteDatabase.execSQL("CREATE TRIGGER trigger_auto_delete_wifi AFTER DELETE ON t_session BEGIN DELETE FROM t_wifi WHERE session_id =  OLD.session_id; END");
    }

    /**
     * SQLite rejects adding a column that already exists, so running this a second time throws.
     */
    public static void migrateSessionAppVersion(SQLiteDatabase paramSQLiteDatabase) {
        paramSQLiteDatabase.execSQL("ALTER TABLE t_session ADD COLUMN app_version TEXT");
        paramSQLiteDatabase.execSQL("ALTER TABLE t_session ADD COLUMN network TEXT");
    }


}
