/*
 * Supplies DatabaseManager with the settings for a database file named apm.db at version 1: one
 * create statement taken from CacheTable, no upgrade steps, and row filling for CacheBean beans
 * only.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;
import java.util.List;

public class ApmDatabaseConfig implements DatabaseManager.Config {
    @Override
    public List<String> getCreateStatements() {
        return Arrays.asList(CacheTable.createSql());
    }

    @Override
    public String getDatabaseName() {
        return "apm.db";
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    @Override
    public <T> void fillValues(String tableName, T bean, ContentValues contentValues) {
        // The hashCode comparison is a cheap pre-test before equals; any other table name or bean
        // type leaves contentValues unchanged.
        if ((tableName.hashCode() == 1449838130 && tableName.equals("CacheBean")) && (bean instanceof CacheStore.CacheBean)) {
            CacheTable.fillValues(bean, contentValues);
        }
    }
}
