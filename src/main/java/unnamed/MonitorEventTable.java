/*
 * Holds the SQL that creates t_monitor_event and two migrations that add g_uuid and error_code.
 * createTable lacks both columns, so a new database needs both ALTERs after it.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class MonitorEventTable implements BaseColumns {

    public static void createTable(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS t_monitor_event(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + "app_key TEXT NOT NULL," + "sdk_version TEXT NOT NULL," + "app_version TEXT NOT NULL," + "network TEXT NOT NULL," + "carrier TEXT NOT NULL," + "device_model TEXT NOT NULL," + "language TEXT NOT NULL," + "channel TEXT NOT NULL," + "imei TEXT NOT NULL," + "android_id TEXT NOT NULL," + "iccid TEXT NOT NULL," + "mac_addr TEXT NOT NULL,http_code INTEGER,resp_code TEXT,elapse_time DOUBLE,is_connect INTEGER,type INTEGER NOT NULL,event_id TEXT,time DOUBLE,params TEXT)");
    }

    public static void addGUuidColumn(SQLiteDatabase database) {
        database.execSQL("ALTER TABLE t_monitor_event ADD COLUMN g_uuid TEXT");
    }

    public static void addErrorCodeColumn(SQLiteDatabase database) {
        // SQLite rejects adding a column that already exists, so each ALTER must run once per
        // database; the default fills existing rows with 0.
        database.execSQL("ALTER TABLE t_monitor_event ADD COLUMN error_code INTEGER NOT NULL DEFAULT '0'");
    }
}
