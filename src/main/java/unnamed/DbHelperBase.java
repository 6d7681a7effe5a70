/*
 * Abstract base for SQLite open helpers, and each subclass must supply its database name through
 * getDbName.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class DbHelperBase extends SQLiteOpenHelper {
    public abstract String getDbName();

    protected DbHelperBase() {
        super((Context) null, (String) null, 0, (SQLiteDatabase.OpenParams) null);
    }
}
