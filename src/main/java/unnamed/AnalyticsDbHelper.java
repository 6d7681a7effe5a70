/*
 * Owns the analytics SQLite database at schema version 14. It builds the tables and delete
 * triggers, moves older schemas forward, rebuilds on downgrade, and reads finished sessions for
 * upload. createTables first drops every table, so it serves both fresh creation and full rebuilds
 * after a failed migration, a downgrade or a very old version. onUpgrade runs migrate inside one
 * transaction, and migrate steps forward one version per recursive call. loadSessionData builds an
 * UploadData from sessions whose end_time is at or after start_time, plus their events with
 * params, launches, pages and wifi rows.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AnalyticsDbHelper extends SQLiteOpenHelper {
    public AnalyticsDbHelper(Context context) {
        // SQLiteOpenHelper compares this version with the stored one to choose onCreate, onUpgrade
        // or onDowngrade; since migrate has no case for 14, raising it to 15 would leave the
        // schema unchanged unless migrate gains one.
        super(context, "AnalyticsSdk.db", null, 14);
    }

    /**
     * Used in onUpgrade's finally block; catching here keeps an endTransaction error from
     * propagating out of onUpgrade.
     */
    public static void endTransactionSafely(SQLiteDatabase db) {
        try {
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void createTables(SQLiteDatabase db) {
        // Tables are dropped before being created, and SQLite drops a table's triggers with it, so
        // the CREATE TRIGGER statements below, which lack IF NOT EXISTS, do not collide with
        // triggers from an earlier schema; every stored row is lost.
        db.execSQL("DROP TABLE IF EXISTS t_wifi");
        db.execSQL("DROP TABLE IF EXISTS t_session");
        db.execSQL("DROP TABLE IF EXISTS t_event");
        db.execSQL("DROP TABLE IF EXISTS t_launch");
        db.execSQL("DROP TABLE IF EXISTS t_param");
        db.execSQL("DROP TABLE IF EXISTS t_page");
        db.execSQL("DROP TABLE IF EXISTS t_event_type");
        db.execSQL("DROP TABLE IF EXISTS t_monitor_event");

        // 上报的session信息
        db.execSQL("CREATE TABLE IF NOT EXISTS t_session(_id INTEGER PRIMARY KEY AUTOINCREMENT,session_id TEXT NOT NULL,start_time INTEGER NOT NULL," +
                "end_time INTEGER DEFAULT NULL,state INTEGER DEFAULT 0,app_version TEXT,network TEXT,ab_codes TEXT)");
        // 上报event事件
        db.execSQL("CREATE TABLE IF NOT EXISTS t_event(_id INTEGER PRIMARY KEY AUTOINCREMENT,session_id TEXT NOT NULL,event_id TEXT NOT NULL," +
                "start_time INTEGER NOT NULL,end_time INTEGER NOT NULL,duration DOUBLE DEFAULT 0,event_type TEXT NOT NULL DEFAULT '1')");
        // 上报launch次数
        db.execSQL("CREATE TABLE IF NOT EXISTS t_launch(_id INTEGER PRIMARY KEY AUTOINCREMENT,start_time INTEGER NOT NULL,end_time INTEGER NOT NULL," +
                "session_id TEXT NOT NULL, duration DOUBLE DEFAULT 0,source TEXT )");
        // 上报某个event下面的具体参数
        db.execSQL("CREATE TABLE IF NOT EXISTS t_param(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "param_name TEXT NOT NULL,param_value TEXT NOT NULL,event_id TEXT NOT NULL,event_minor_id INTEGER NOT NULL)");
        // 上报页面访问路径
        db.execSQL("CREATE TABLE IF NOT EXISTS t_page(_id INTEGER PRIMARY KEY AUTOINCREMENT,session_id TEXT NOT NULL, page_id TEXT NOT NULL, " +
                "start_time INTEGER NOT NULL,end_time INTEGER DEFAULT NULL)");
        // 上报wifi变化情况
        db.execSQL("CREATE TABLE IF NOT EXISTS t_wifi(_id INTEGER PRIMARY KEY AUTOINCREMENT,session_id TEXT NOT NULL, name TEXT DEFAULT NULL, " +
                "time INTEGER DEFAULT NULL)");

        db.execSQL("CREATE TABLE IF NOT EXISTS t_event_type(_id INTEGER PRIMARY KEY AUTOINCREMENT,event_id TEXT NOT NULL)");

        // 监控事件数据
        db.execSQL("CREATE TABLE IF NOT EXISTS t_monitor_event(_id INTEGER PRIMARY KEY AUTOINCREMENT,app_key TEXT NOT NULL,"
                + "sdk_version TEXT NOT NULL,app_version TEXT NOT NULL,network TEXT NOT NULL,carrier TEXT NOT NULL,device_model TEXT NOT NULL,language TEXT NOT NULL,"
                + "channel TEXT NOT NULL,imei TEXT NOT NULL,android_id TEXT NOT NULL,iccid TEXT NOT NULL,g_uuid TEXT NOT NULL,mac_addr TEXT NOT NULL,http_code INTEGER,"
                + "resp_code TEXT,elapse_time DOUBLE,is_connect INTEGER,type INTEGER NOT NULL,event_id TEXT,time DOUBLE,params TEXT,"
                + "error_code INTEGER NOT NULL DEFAULT '0')");

        // Deleting a t_session row removes its t_event, t_launch, t_page and t_wifi rows by
        // session_id; the t_event deletions in turn fire the t_param trigger, so one session
        // delete clears all rows that depend on it.
        db.execSQL("CREATE TRIGGER trigger_auto_delete_event AFTER DELETE ON t_session BEGIN DELETE FROM t_event WHERE session_id = OLD.session_id; END");
        db.execSQL("CREATE TRIGGER trigger_auto_delete_launch AFTER DELETE ON t_session BEGIN DELETE FROM t_launch WHERE session_id = OLD.session_id; END");
        db.execSQL("CREATE TRIGGER trigger_auto_delete_page AFTER DELETE ON t_session BEGIN DELETE FROM t_page WHERE session_id =  OLD.session_id; END");
        db.execSQL("CREATE TRIGGER trigger_auto_delete_wifi AFTER DELETE ON t_session BEGIN DELETE FROM t_wifi WHERE session_id =  OLD.session_id; END");
        // Params belong to one event row: they match on both the event's event_id and its _id
        // stored as event_minor_id, the same pair loadSessionData queries with.
        db.execSQL("CREATE TRIGGER trigger_auto_delete_param AFTER DELETE ON t_event "
                + "BEGIN DELETE FROM t_param WHERE event_id = OLD.event_id AND event_minor_id = OLD._id; END");
    }

    /**
     * Exceptions are printed and swallowed so callers carry on; if a statement fails midway, only
     * the statements before it have taken effect.
     */
    public final void createTablesSafely(SQLiteDatabase db) {
        try {
            createTables(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh database gets the full current schema directly, without going through migrate.
        createTablesSafely(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Table names are collected and the cursor closed before any DROP runs, so the schema does
        // not change while sqlite_master is being iterated.
        List<String> names = new ArrayList<String>();
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        while (c.moveToNext()) {
            String name = c.getString(0);
            names.add(name);
        }
        c.close();

        for (String name : names) {
            // Internal tables such as sqlite_sequence, which AUTOINCREMENT maintains, are skipped.
            if (name.startsWith("sqlite_")) continue;
            db.execSQL("DROP TABLE IF EXISTS " + name);
            Log.d("DatabaseHelper", "Clear database with:" + name);
        }
        // 无论如何都需要保证重建表
        createTablesSafely(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The whole migration chain runs in one transaction, so the steps are committed together
        // at the end rather than one by one.
        db.beginTransaction();
        try {
            migrate(db, oldVersion, newVersion);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // On any migration error the whole schema is rebuilt and the data is lost; the
            // transaction is marked successful after the rebuild, so the rebuilt schema is kept
            // when the transaction ends.
            e.printStackTrace();
            createTablesSafely(db);
            db.setTransactionSuccessful();
        } finally {
            endTransactionSafely(db);
        }
    }

    public final void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Ends the recursion once the chain reaches newVersion; an oldVersion with no case, such
        // as 0, also changes nothing.
        if (oldVersion >= newVersion) return;
        // Each case applies one step and recurses with the next version. Example, 10 to 14: the
        // error_code column is added, then 11 runs PageMigration and the ab_codes session
        // migration, 12 adds the launch source column, 13 adds the g_uuid column, and migrate(db,
        // 14, 14) returns.
        switch (oldVersion) {
            case 13:
                MonitorEventTable.addGUuidColumn(db);
                migrate(db, 14, newVersion);
                break;
            case 12:
                LaunchDbUpgrade.addSourceColumn(db);
                migrate(db, 13, newVersion);
                break;
            case 11:
                PageMigration.migrate(db);
                SessionTableMigration.migrateSessionAbCodes(db);
                migrate(db, 12, newVersion);
                break;
            case 10:
                MonitorEventTable.addErrorCodeColumn(db);
                migrate(db, 11, newVersion);
                break;
            case 9:
                MonitorEventTable.createTable(db);
                migrate(db, 10, newVersion);
                break;
            case 8:
                SessionTableMigration.migrateSessionAppVersion(db);
                LaunchMigration.migrate(db);
                ParamMigration.migrate(db);
                migrate(db, 9, newVersion);
                break;
            case 7:
            case 6:
            case 5:
            case 4:
            case 3:
            case 2:
            case 1:
                // Versions 1 to 7 have no step chain: the full rebuild yields the version 14
                // schema directly, discarding old rows, so no recursion follows.
                createTablesSafely(db);
                break;
        }
    }

    /**
     * 将数据库中需要上报的数据, 装载出来
     * <p>
     * 注意:
     * 这里只会装载出所属 Session 满足 {@code session.endTime >= session.startTime} 的数据
     * - Event, Launch, Page 均通过 {@code inner join} 关联到这样的 Session
     *
     * @param repository 配置
     * @return 需要上报的 Session + Event + Launch + Page + Wifi
     */
    public UploadData loadSessionData(ConfigSource repository) {
        SQLiteDatabase db = getWritableDatabase();

        UploadData ret = new UploadData(repository);

        // Example: a session with start 1000 and end 1000 qualifies, while one whose end_time is
        // still NULL (the column default) stays in the table for a later upload.
        Cursor sessionCursor = db.rawQuery("SELECT * FROM t_session " +
                "WHERE session_id IS NOT NULL AND start_time IS NOT NULL AND end_time IS NOT NULL AND end_time >= start_time", null);
        if (sessionCursor != null) {
            while (sessionCursor.moveToNext()) {
                SessionRecord session = new SessionRecord();
                // Column indexes are looked up by name, so the column order of SELECT * does not
                // matter.
                session.sessionId = sessionCursor.getString(sessionCursor.getColumnIndex("session_id"));
                session.startTime = sessionCursor.getLong(sessionCursor.getColumnIndex("start_time"));
                session.endTime = sessionCursor.getLong(sessionCursor.getColumnIndex("end_time"));
                session.appVersion = sessionCursor.getString(sessionCursor.getColumnIndex("app_version"));
                session.network = sessionCursor.getString(sessionCursor.getColumnIndex("network"));
                session.abCodes = sessionCursor.getString(sessionCursor.getColumnIndex("ab_codes"));

                ret.addSession(session);
            }
            sessionCursor.close();
        }


        // The join repeats the session filter, so events of unfinished sessions are not loaded;
        // only start_time and duration are read, not the event's end_time.
        Cursor eventCursor = db.rawQuery("SELECT events._id, events.event_id, events.session_id, events.start_time, events.duration, events.event_type " +
                "FROM t_event AS events " +
                "INNER JOIN t_session AS sessions " +
                "ON events.session_id = sessions.session_id " +
                "WHERE events.event_id IS NOT NULL AND events.start_time IS NOT NULL " +
                "AND sessions.start_time IS NOT NULL AND sessions.end_time IS NOT NULL AND sessions.end_time >= sessions.start_time", null);
        if (eventCursor != null) {

            while (eventCursor.moveToNext()) {
                EventRecord event = new EventRecord();

                event.id = eventCursor.getLong(eventCursor.getColumnIndex("_id"));
                event.eventId = eventCursor.getString(eventCursor.getColumnIndex("event_id"));
                event.sessionId = eventCursor.getString(eventCursor.getColumnIndex("session_id"));
                event.startTime = eventCursor.getLong(eventCursor.getColumnIndex("start_time"));
                event.duration = eventCursor.getDouble(eventCursor.getColumnIndex("duration"));
                event.eventType = eventCursor.getString(eventCursor.getColumnIndex("event_type"));

                // fetch event params.
                Cursor parmCursor = db.rawQuery("SELECT * FROM t_param " +
                                "WHERE event_minor_id = ? AND event_id = ?",
                        new String[]{"" + event.id, event.eventId});
                if (parmCursor != null) {
                    while (parmCursor.moveToNext()) {
                        NameValue param = new NameValue();
                        param.name = parmCursor.getString(parmCursor.getColumnIndex("param_name"));
                        param.value = parmCursor.getString(parmCursor.getColumnIndex("param_value"));

                        event.params.add(param);
                    }
                    parmCursor.close();
                }
                ret.addEvent(event);
            }
            eventCursor.close();
        }

        // Launches also need duration > 0, so a launch still holding the default duration 0 is
        // skipped.
        Cursor launchCursor = db.rawQuery("SELECT launches.session_id, launches.start_time, launches.duration, launches.source " +
                "FROM t_launch AS launches " +
                "INNER JOIN t_session AS sessions " +
                "ON launches.session_id = sessions.session_id " +
                "WHERE launches.session_id IS NOT NULL AND launches.start_time IS NOT NULL AND launches.duration > 0 " +
                "AND sessions.start_time IS NOT NULL AND sessions.end_time IS NOT NULL AND sessions.end_time >= sessions.start_time", null);
        if (launchCursor != null) {
            while (launchCursor.moveToNext()) {
                LaunchRecord launch = new LaunchRecord();

                launch.sessionId = launchCursor.getString(launchCursor.getColumnIndex("session_id"));
                launch.startTime = launchCursor.getLong(launchCursor.getColumnIndex("start_time"));
                launch.duration = launchCursor.getDouble(launchCursor.getColumnIndex("duration"));
                launch.source = launchCursor.getString(launchCursor.getColumnIndex("source"));

                ret.addLaunch(launch);
            }
            launchCursor.close();
        }

        // Pages and wifi rows are loaded for each session returned by ret.getSessions(), with one
        // page query and one wifi query per session.
        for (SessionRecord session : ret.getSessions()) {
            Cursor pageCursor = db.rawQuery("SELECT pages.session_id, pages.page_id, pages.start_time, pages.end_time " +
                            "FROM t_page AS pages " +
                            "INNER JOIN t_session AS sessions " +
                            "ON pages.session_id = sessions.session_id " +
                            "WHERE pages.session_id = ? " +
                            "AND pages.start_time IS NOT NULL " +
                            "AND sessions.start_time IS NOT NULL AND sessions.end_time IS NOT NULL AND sessions.end_time >= sessions.start_time",
                    new String[]{session.sessionId});

            if (pageCursor != null) {
                // A PageGroup is added for a session whenever its cursor is non-null, even if the
                // group holds no pages.
                PageGroup group = new PageGroup();
                group.sessionId = session.sessionId;

                while (pageCursor.moveToNext()) {
                    PageSession page = new PageSession();
                    page.sessionId = session.sessionId;
                    page.pageId = pageCursor.getString(pageCursor.getColumnIndex("page_id"));
                    page.startTime = pageCursor.getLong(pageCursor.getColumnIndex("start_time"));
                    page.endTime = pageCursor.getLong(pageCursor.getColumnIndex("end_time"));

                    group.pages.add(page);
                }

                ret.addPage(group);
                pageCursor.close();
            }

            // process wifi, add as exception
            Collection<ExceptionRecord> wifiList = loadWifiRecords(db, session);
            if (wifiList != null) {
                ret.addExceptions(wifiList);
            }
        }

        return ret;
    }

    /**
     * Column indexes are read once before the loop, and sessionId comes from the session argument
     * rather than the row; an empty result is returned as null, which loadSessionData checks.
     */
    public final Collection<ExceptionRecord> loadWifiRecords(SQLiteDatabase db, SessionRecord session) {
        Cursor c = db.rawQuery("SELECT session_id, name, time FROM t_wifi WHERE session_id = ?", new String[]{session.sessionId});

        if (c != null) {
            List<ExceptionRecord> results = new ArrayList<>();

            int indexName = c.getColumnIndex("name");
            int indexTime = c.getColumnIndex("time");

            while (c.moveToNext()) {
                ExceptionRecord wifi = new ExceptionRecord();

                wifi.sessionId = session.sessionId;
                wifi.name = c.getString(indexName);
                wifi.time = c.getLong(indexTime);

                results.add(wifi);
            }
            c.close();

            return results.isEmpty() ? null : results;
        }
        return null;
    }
}
