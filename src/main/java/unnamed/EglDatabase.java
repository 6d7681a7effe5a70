/*
 * Keeps a file size and written-byte count per download URL in a SQLite table, opening the
 * database before and closing it after every operation. Each public method holds the static dbLock
 * for its whole run, so operations from all instances are serialized. openDatabase creates the
 * table when it is missing. release closes the database and drops the Context, after which every
 * operation returns at once.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONObject;

/**
 * 数据库存储
 * 
 */
public class EglDatabase {

	public SQLiteDatabase database;
	public Context context = null;
	/**
	 * Static, so the lock serializes database work across every EglDatabase instance; Java
	 * monitors are reentrant, so the nested openDatabase and closeDatabase calls can take it
	 * again.
	 */
	public static final Object dbLock = new Object();

	public EglDatabase(Context context) {
		this.context = context;
	}

	public final void closeDatabase() {
		synchronized (dbLock) {
			if (database != null && database.isOpen()) {
				try {
					database.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public JSONObject queryFileInfo(String url) {
		synchronized (dbLock) {
			Cursor cursor = null;
			JSONObject fileInfo = null;
			// Returns null when there is no Context or the database cannot be opened.
			if (!openDatabase()) {
				return null;
			}
			try {
				// String.valueOf turns a null url into the text "null", so the query never binds a
				// null argument.
				cursor = database.rawQuery(" Select * From filedownloader Where url=?", new String[] { String.valueOf(url) });
				// A result is built only when exactly one row matches; zero or several matching
				// rows give null.
				if (cursor != null && cursor.getCount() == 1) {
					cursor.moveToFirst();
					fileInfo = new JSONObject();
					fileInfo.put("url", cursor.getString(cursor.getColumnIndex("url")));
					fileInfo.put("filesize", cursor.getLong(cursor.getColumnIndex("filesize")));
					fileInfo.put("write", cursor.getLong(cursor.getColumnIndex("write")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null && !cursor.isClosed()) {
					try {
						cursor.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The database is closed after every query and reopened by the next call.
				closeDatabase();
			}
			return fileInfo;
		}
	}

	public final boolean openDatabase() {
		synchronized (dbLock) {
			if (context == null) {
				return false;
			}
			try {
				database = context.openOrCreateDatabase("filedownloader.db", Context.MODE_MULTI_PROCESS, null);
				// Runs before each operation; IF NOT EXISTS leaves an existing table and its rows
				// untouched.
				database.execSQL(
						"CREATE TABLE IF NOT EXISTS filedownloader( id INTEGER PRIMARY KEY, url VARCHAR, filesize INTEGER, write INTEGER)");
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
	}

	public void replaceRecord(String url, long filesize, long progress) {
		synchronized (dbLock) {
			if (!openDatabase()) {
				return;
			}
			try {
				String key = String.valueOf(url);
				String[] args = new String[] { key };
				ContentValues cv = new ContentValues();
				cv.put("url", url);
				cv.put("filesize", filesize);
				cv.put("write", progress);
				// Deleting first means any earlier rows for this URL are replaced by the single
				// new row.
				database.delete("filedownloader", "url=?", args);
				database.insert("filedownloader", null, cv);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDatabase();
			}
		}
	}

	public void deleteRecord(String url) {
		synchronized (dbLock) {
			if (!openDatabase()) {
				return;
			}
			try {
				String key = String.valueOf(url);
				String[] args = new String[] { key };
				database.delete("filedownloader", "url=?", args);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDatabase();
			}
		}
	}

	public void updateRecord(String url, long filesize, long progress) {
		synchronized (dbLock) {
			if (!openDatabase()) {
				return;
			}
			try {
				ContentValues cv = new ContentValues();
				cv.put("url", url);
				cv.put("filesize", filesize);
				cv.put("write", progress);
				String key = String.valueOf(url);
				String[] args = new String[] { key };
				// Only existing rows change; when no row has this URL nothing is written, unlike
				// replaceRecord.
				database.update("filedownloader", cv, "url=?", args);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeDatabase();
			}
		}
	}

	public void release() {
		synchronized (dbLock) {
			closeDatabase();
			// With context null, openDatabase returns false, so every later operation does
			// nothing.
			context = null;
		}
	}
}
