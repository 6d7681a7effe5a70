/*
 * Provides one process-wide SQLite helper for a single table of upload token records. getInstance
 * creates it lazily, with double-checked locking on a volatile field. The schema is version 1, and
 * any upgrade drops and rebuilds the table.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UploaderDatabase extends SQLiteOpenHelper {
    public volatile static UploaderDatabase instance;

    public UploaderDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Only the context from the first call is used; later calls return the same helper whatever
     * context they pass.
     */
    public static UploaderDatabase getInstance(Context context){
        if(instance == null){
            synchronized (UploaderDatabase.class){
                if (instance == null){
                    instance = new UploaderDatabase(context, "mtuploader.db", null, 1);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite does not enforce the varchar lengths; every column except id is declared not
        // null, so inserts must supply all of them.
        String sql = "create table token (id integer primary key autoincrement, " +
                "orders varchar(20) not null, " +
                "groupid integer not null, " +
                "sequence integer not null, " +
                "starttime long not null, " +
                "token varchar(100) not null, " +
                "key varchar(60) not null, " +
                "url varchar(100) not null, " +
                "backup_url varchar(100) not null, " +
                "ttl integer not null, " +
                "chunk_size integer not null, " +
                "connect_timeout integer not null, " +
                "socket_timeout integer not null, " +
                "uploadkey varchar(100) not null, " +
                "filetype varchar(10) not null, " +
                "suffix varchar(10) not null);";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Existing rows are lost on upgrade.
        db.execSQL("drop table if exists " + "token");
        this.onCreate(db);
    }
}
