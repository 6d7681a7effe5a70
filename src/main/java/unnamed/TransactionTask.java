/*
 * Runs one DbTask inside a single SQLite transaction on the thread that calls run(). The database
 * is opened through the task, doInTransaction runs, and the transaction is marked successful. The
 * finally block ends the transaction, closes the task's dbHelper and calls onFinished. Exceptions
 * from any step are logged, not rethrown.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class TransactionTask implements Runnable {
    public final DbManager.DbTask helper;
    public final Context context;
    public TransactionTask(DbManager.DbTask helper,Context context) {
        this.helper = helper;
        this.context = context;
    }
    @Override
    public void run() {
        SQLiteDatabase database = null;
        try {
            database = helper.openDatabase();
            // A null or closed database skips the work, but cleanup and onFinished still run.
            if(database != null && database.isOpen()) {

                database.beginTransaction();
                helper.doInTransaction(context,database);
                // Reached only if doInTransaction returns normally; after an exception the flag
                // stays unset, so endTransaction rolls the changes back.
                database.setTransactionSuccessful();

            }

        }catch (Exception e) {
            AccountLogger.logException(e);
        }finally {
            try {
                if(database != null) {
                    database.endTransaction();
                }
                if(helper.dbHelper != null) {
                    helper.dbHelper.close();
                }
            } catch (Exception e2) {
                AccountLogger.logException(e2);
            }
            // Called on every path, including failures, after the helper is closed.
            helper.onFinished(context);
        }
    }
}
