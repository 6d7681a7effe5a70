/*
 * Defines the puff.db schema for DatabaseHelper at version 5: the create statements, the upgrade
 * steps and row conversion. Reading and writing rows is handled only for the PuffToken table,
 * through PuffTokenTable. Any other table name leaves the ContentValues untouched on write and
 * returns null on read.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PuffDatabaseConfig implements DatabaseHelper.DbConfig {

    @Override
    public List<String> getCreateStatements() {
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size, so the
        // add below would throw UnsupportedOperationException.
        List<String> statements = new ArrayList<>(Arrays.asList(PuffTokenTable.createTableSql()));
        statements.add(ContextCache.getCreateStatement());
        return statements;
    }

    @Override
    public void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Versions 0 and 1 lack both columns, version 2 only lacks isTest
        switch (oldVersion) {
            case 0:
            case 1:
                db.execSQL("Alter table PuffToken add column  suffix  TEXT ");
            // There are no break statements, so this case is reached from 0 and 1 as well as from
            // 2. From version 3 or higher, neither column is added.
            case 2:
                db.execSQL("Alter table PuffToken add column  isTest  TEXT ");
        }
        // This depends only on the target version, so every upgrade to 5 deletes all stored tokens
        // and recreates Block empty. For example, an upgrade from 4 to 5 skips the switch but
        // still clears PuffToken.
        if (newVersion == 5){
            db.execSQL("DELETE from PuffToken");
            db.execSQL("DROP TABLE IF EXISTS Block");
            db.execSQL("CREATE TABLE Block" +
                    "(" +
                    "`blockIndex` INTEGER NOT NULL DEFAULT 0," +
                    "`offset` INTEGER NOT NULL DEFAULT 0," +
                    "`blockSize` INTEGER NOT NULL DEFAULT 0," +
                    "`filePath` TEXT," +
                    "`uploadState` INTEGER NOT NULL DEFAULT 0, " +
                    "`recordKey` TEXT, " +
                    "`contexts` TEXT" +
                    ")");
        }
    }

    @Override
    public <T> void writeRow(String tableName, T item, ContentValues row) {
        switch (tableName) {
            case "PuffToken":
                // Items of any other type are skipped, leaving the row without values.
                if (item instanceof PuffTokenDao.TokenRecord) {
                    PuffTokenTable.fillContentValues(item, row);
                }
                break;
        }
    }

    @Override
    public Object readRow(String tableName, Cursor cursor) {
        switch (tableName) {
            case "PuffToken":
                return PuffTokenTable.fromCursor(cursor);
        }
        return null;
    }

    @Override
    public String getDatabaseName() {
        return "puff.db";
    }

    @Override
    public int getVersion() {
        // Must agree with the newVersion == 5 check in migrate, or the Block rebuild would not
        // run.
        return 5;
    }
}
