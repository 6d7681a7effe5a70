/*
 * Holds one SQLiteDatabase opened from a file path, together with a connection id used to tag log
 * lines with the current thread. open or openWithErrorHandler must run before getDatabase, getDb
 * or close return or act on a database.
 */
package unnamed;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class SqliteDatabaseHolder {

    public final String path;
    public final boolean readOnly;
    public final int connectionId;
    public final int timeoutMs;

    public boolean opened;
    public SQLiteDatabase db;

    public SqliteDatabaseHolder(final String path, final int connectionId, final boolean readOnly, final int timeoutMs) {
        this.path = path;
        this.readOnly = readOnly;
        this.connectionId = connectionId;
        this.timeoutMs = timeoutMs;
    }

    public void close() {
        this.db.close();
    }

    public SQLiteDatabase getDatabase() {
        return this.db;
    }

    /**
     * Produces the format "[id,threadName(threadId)] ", for example "[2,main(1)] " for connection
     * 2 on thread main with id 1.
     */
    public String getLogPrefix() {
        String prefix = "[" + getThreadInfo() + "] ";
        return prefix;
    }


    public String getThreadInfo() {
        Thread currentThread = Thread.currentThread();
        String result = connectionId + "," + currentThread.getName() + "(" + currentThread.getId() + ")";
        return result;
    }


    public SQLiteDatabase getDb() {
        return this.db;
    }

    public void open() {
        // Opens the file read-write and creates it if it does not exist yet.
        this.db = SQLiteDatabase.openDatabase(this.path, null, SQLiteDatabase.CREATE_IF_NECESSARY);
    }

    public void openWithErrorHandler() {
        // Opens the file read-only, so it must already exist, and replaces the default corruption
        // handling with a handler that takes no action.
        this.db = SQLiteDatabase.openDatabase(this.path, null, SQLiteDatabase.OPEN_READONLY, new DatabaseErrorHandler() {
            @Override
            public void onCorruption(final SQLiteDatabase dbObj) {
            }
        });
    }

    /**
     * 静态方法
     */
    public static void deleteDatabase(final String path) {
        // Removes the database file together with its journal and other side files.
        SQLiteDatabase.deleteDatabase(new File(path));
    }

}
