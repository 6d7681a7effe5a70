/*
 * Stores analytics events in a local SQLite database reached through a content provider whose URI
 * is built from the app's package name. insert, query, count and delete go through the
 * ContentResolver, while getInstance and EventDatabaseHelper own the database file, schema version
 * 5 and its migrations. Every inserted row is stamped with the static switchStates,
 * permissionStates and bssid strings as they are at insert time, and other code refreshes these
 * through updateStates. EventRecord reads one pre-version-2 row so that upgradeEventsToV2 can
 * rewrite old events under the sessions table scheme.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class EventDatabase {
  /**
   * Created lazily by getInstance, whose synchronized modifier keeps two threads from building two
   * helpers on the same file.
   */
  public static EventDatabase instance;

  public final EventDatabaseHelper helper;

  public EventDatabase(Context context, String dbName) {
    // Version 5 drives the helper's onCreate, onUpgrade and onDowngrade, so raising it needs a
    // matching case in onUpgrade.
    helper = new EventDatabaseHelper(context, dbName, null, 5);
  }

  public static synchronized EventDatabase getInstance(Context context) {
    if (instance == null) {
      instance = new EventDatabase(context, "teemo.db");
    }
    return instance;
  }

  public SQLiteDatabase getWritableDatabase() {
    return helper.getWritableDatabase();
  }

  public SQLiteDatabase getReadableDatabase() {
    return helper.getReadableDatabase();
  }

  /**
   * Switch and permission states and Wi-Fi BSSID that are stored with each new event.
   */
  public static volatile String switchStates = "";
  public static volatile String permissionStates = "";
  /**
   * Starts at "no_wifi", the same value as the bssid column default.
   */
  public static volatile String bssid = "no_wifi";

  public static Uri uri(Context context, String path) {
    return Uri.parse("content://" + context.getPackageName() + ".analytics.EventDbProvider/" + path);
  }

  public static void updateStates(String switchStates, String permissionStates) {
    EventDatabase.switchStates = switchStates;
    EventDatabase.permissionStates = permissionStates;
  }

  /**
   * Stores the event through EventContentProvider and answers its row id, 0 when it was not
   * stored.
   */
  public static long insert(Context context, EventInfo info) {
    ContentValues values = new ContentValues();
    values.put("event_id", info.getEventId());
    values.put("event_type", info.getEventType());
    values.put("event_source", info.getEventSource());
    values.put("time", info.getTime());
    values.put("duration", info.getDuration());
    // The params and device_info columns are NOT NULL with a default of ''. A null params is sent
    // as "", and a null device info is left out so the column default applies.
    values.put("params", info.getParams() == null ? "" : info.getParams());
    if (info.getDeviceInfo() != null) {
      values.put("device_info", info.getDeviceInfo());
    }
    // These static values are read at insert time, so an event records whatever updateStates last
    // stored, or the empty strings if it has not run yet.
    values.put("switch_state", switchStates);
    values.put("permission_state", permissionStates);
    values.put("bssid", bssid);
    Uri uri = context.getContentResolver().insert(uri(context, "events"), values);
    // The provider's returned URI is expected to end in the new row id, so .../events/42 gives 42;
    // a null URI gives 0.
    return uri == null ? 0 : Long.parseLong(uri.getLastPathSegment());
  }

  /**
   * Stored events with their session columns; every match, without the provider's default limit.
   */
  public static Cursor query(Context context, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    Uri uri = uri(context, "events").buildUpon().appendQueryParameter("limit", "0").build();
    return context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
  }

  public static long count(Context context, String selection, String[] selectionArgs) {
    Cursor cursor = query(context, null, selection, selectionArgs, null);
    if (cursor == null) {
      return 0;
    }
    try {
      // Because query lifts the limit, getCount counts every matching row; the finally closes the
      // cursor even if counting throws.
      return cursor.getCount();
    } finally {
      cursor.close();
    }
  }

  public static int delete(Context context, String selection, String[] selectionArgs) {
    return context.getContentResolver().delete(uri(context, "events"), selection, selectionArgs);
  }

  public static class EventRecord {
    public int eventType;
    public String eventId;
    public String eventSource;
    public long time;
    public int duration;
    public String params;
    public String deviceInfo;

    /**
     * Reads only the columns that exist before version 2; getColumnIndexOrThrow throws if one of
     * them is missing.
     */
    public EventRecord(Cursor c) {
      c.getLong(c.getColumnIndexOrThrow("_id"));
      eventId = c.getString(c.getColumnIndexOrThrow("event_id"));
      eventType = c.getInt(c.getColumnIndexOrThrow("event_type"));
      eventSource = c.getString(c.getColumnIndexOrThrow("event_source"));
      time = c.getLong(c.getColumnIndexOrThrow("time"));
      duration = c.getInt(c.getColumnIndexOrThrow("duration"));
      params = c.getString(c.getColumnIndexOrThrow("params"));
      deviceInfo = c.getString(c.getColumnIndexOrThrow("device_info"));
    }

    public static int getEventType(EventRecord v) {
      return v.eventType;
    }

    public static String getEventId(EventRecord v) {
      return v.eventId;
    }

    public static String getEventSource(EventRecord v) {
      return v.eventSource;
    }

    public static long getTime(EventRecord v) {
      return v.time;
    }

    public static int getDuration(EventRecord v) {
      return v.duration;
    }

    public static String getParams(EventRecord v) {
      return v.params;
    }

    public static String getDeviceInfo(EventRecord v) {
      return v.deviceInfo;
    }
  }

  public class EventDatabaseHelper extends SQLiteOpenHelper {

    public EventDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
        int version) {
      super(context, name, factory, version);
    }

    /**
     * Builds the full current schema, including every column the upgrade steps add, so a fresh
     * database needs no ALTER step.
     */
    public final void createEventsTable(SQLiteDatabase db) {
      db.execSQL("CREATE TABLE events ( "
          + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
          + "event_id TEXT NOT NULL DEFAULT '', "
          + "event_type INTEGER NOT NULL DEFAULT 0, "
          + "event_source TEXT NOT NULL DEFAULT 0, "
          + "time INTEGER NOT NULL DEFAULT 0, "
          + "duration INTEGER NOT NULL DEFAULT 0, "
          + "params TEXT NOT NULL DEFAULT '', "
          + "device_info TEXT NOT NULL DEFAULT '', "
          + "session_id INTEGER NOT NULL DEFAULT 0, "
          + "event_persistent BOOL NOT NULL DEFAULT 0, "
          + "event_log_id INTEGER NOT NULL DEFAULT 0, "
          + "switch_state TEXT NOT NULL DEFAULT '', "
          + "permission_state TEXT NOT NULL DEFAULT '', "
          + "bssid TEXT NOT NULL DEFAULT 'no_wifi', "
          + "geo_location_info TEXT NOT NULL DEFAULT '',"
          + "event_priority INTEGER NOT NULL DEFAULT 0 "
          + " );");
    }

    public final void createSessionsTable(SQLiteDatabase db) {
      db.execSQL("CREATE TABLE sessions("
          + "session_id INTEGER PRIMARY KEY AUTOINCREMENT, "
          + "session_value TEXT NOT NULL DEFAULT '');");
    }

    // 添加 v2 字段，并把最近 500 条事件迁移到 sessions 表结构
    public final void upgradeEventsToV2(SQLiteDatabase db) {
      db.execSQL("ALTER TABLE events"
          + " ADD COLUMN session_id INTEGER NOT NULL DEFAULT 0;");
      db.execSQL("ALTER TABLE events"
          + " ADD COLUMN event_persistent BOOL NOT NULL DEFAULT 0;");
      db.execSQL("ALTER TABLE events"
          + " ADD COLUMN event_log_id INTEGER NOT NULL DEFAULT 0;");
      db.execSQL("ALTER TABLE events"
          + " ADD COLUMN switch_state TEXT NOT NULL DEFAULT '';");
      db.execSQL("ALTER TABLE events"
          + " ADD COLUMN permission_state TEXT NOT NULL DEFAULT '';");
      db.execSQL("ALTER TABLE events"
          + " ADD COLUMN bssid TEXT NOT NULL DEFAULT 'no_wifi';");
      // Keeps the newest 500 rows in _id order. With 800 rows the offset is 300, so rows 301 to
      // 800 are read. With fewer than 500 rows the offset goes negative, which SQLite treats as
      // zero, so all rows are kept.
      Cursor cursor = db.rawQuery("SELECT * from events ORDER BY _id ASC LIMIT 500 "
          + "offset (SELECT count(_id) from events)-500", null);
      List<EventRecord> events = new ArrayList<>(cursor.getCount());
      while (cursor.moveToNext()) {
        events.add(new EventRecord(cursor));
      }
      cursor.close();

      // All events are cleared and the kept ones are re-inserted without their old _id, each with
      // a fresh event_log_id.
      db.execSQL("DELETE from events");
      long currentSessionId = 0;
      for (int i = 0, count = events.size(); i < count; ++i) {
        EventRecord eventRecord = events.get(i);
        // Rows of type -101 and -102 are not kept as events. A -101 row inserts a sessions row
        // holding its event_id, and that row id tags the events that follow. A -102 row inserts an
        // empty sessions row and sets later events back to 0. For example, rows A(-101), B,
        // C(-102), D in an empty sessions table give B session_id 1 and D session_id 0.
        if (EventRecord.getEventType(eventRecord) == -101) {
          String sessionInfo = EventRecord.getEventId(eventRecord);
          ContentValues values = new ContentValues();
          values.put("session_value", sessionInfo);
          currentSessionId = db.insert("sessions", null, values);
        } else if (EventRecord.getEventType(eventRecord) == -102) {
          ContentValues values = new ContentValues();
          values.put("session_value", "");
          db.insert("sessions", null, values);
          currentSessionId = 0;
        } else {
          ContentValues values = new ContentValues();
          values.put("event_id", EventRecord.getEventId(eventRecord));
          values.put("event_type", EventRecord.getEventType(eventRecord));
          values.put("event_source", EventRecord.getEventSource(eventRecord));
          values.put("time", EventRecord.getTime(eventRecord));
          values.put("duration", EventRecord.getDuration(eventRecord));
          values.put("params", EventRecord.getParams(eventRecord));
          values.put("device_info", EventRecord.getDeviceInfo(eventRecord));
          values.put("session_id", currentSessionId);
          values.put("event_log_id", EventLogIdGenerator.nextId());
          db.insert("events", null, values);
        }
      }
    }

    public final void addGeoLocationInfo(SQLiteDatabase db) {
      db.execSQL("ALTER TABLE events"
          + " ADD COLUMN geo_location_info TEXT NOT NULL DEFAULT '';");
    }

    public final void addEventPriority(SQLiteDatabase db) {
      db.execSQL("ALTER TABLE events"
          + " ADD COLUMN event_priority INTEGER NOT NULL DEFAULT 0;");
    }

    @Override public void onCreate(SQLiteDatabase db) {
      createEventsTable(db);
      createSessionsTable(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      //降级时清空数据库
      Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
      List<String> tables = new ArrayList<>();
      while (cursor.moveToNext()) {
        tables.add(cursor.getString(0));
      }
      cursor.close();
      for (String tableName : tables) {
        // SQLite's own sqlite_ tables and Android's android_ tables such as android_metadata are
        // kept. Every other table is dropped and onCreate then rebuilds the current schema, so a
        // downgrade loses all stored events and sessions.
        if (!tableName.startsWith("sqlite_") && !tableName.startsWith("android_")) {
          db.execSQL("DROP TABLE IF EXISTS " + tableName);
          Logger.debug("EventDatabaseHelper", "Clear database with:" + tableName);
        }
      }
      onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      // A version 3 database is not migrated step by step: both tables are dropped and recreated,
      // so its rows are lost.
      if (oldVersion == 3) {
        db.execSQL("DROP TABLE IF EXISTS events");
        createEventsTable(db);
        db.execSQL("DROP TABLE IF EXISTS sessions");
        createSessionsTable(db);
      } else {
        // Applies one step per version after oldVersion. From 1, steps 2, 3, 4 and 5 run in turn;
        // from 2, only steps 3 to 5 run. Step 4 adds nothing.
        for (; oldVersion < newVersion; ) {
          ++oldVersion;
          Logger.debug("EventDatabaseHelper", "====== upgrade_from_%d_to_%d ======", oldVersion - 1, oldVersion);
          switch (oldVersion) {
            case 2:
              // The sessions table must exist before upgradeEventsToV2 runs, because it inserts
              // into that table.
              createSessionsTable(db);
              try {
                upgradeEventsToV2(db);
              } catch (Exception e) {
                e.printStackTrace();
                // On a failed migration, events is rebuilt with the full current schema. Returning
                // skips the later ALTER steps, which would fail on columns that already exist.
                db.execSQL("DROP TABLE IF EXISTS events");
                createEventsTable(db);
                return;
              }
              break;
            case 3:
              addGeoLocationInfo(db);
              break;
            case 4:
              break;
            case 5:
              addEventPriority(db);
              break;
          }
          Logger.debug("EventDatabaseHelper", "====== end of upgrade_from_%d_to_%d ======", oldVersion - 1, oldVersion);
        }
      }
    }
  }
}
