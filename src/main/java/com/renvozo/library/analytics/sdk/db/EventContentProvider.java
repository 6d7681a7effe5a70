/*
 * Exposes the analytics event store through Android's ContentProvider interface. onCreate
 * registers six URI patterns under the package name plus ".analytics.EventDbProvider", and each
 * CRUD method dispatches on the matched code. Events and sessions live in SQLite tables reached
 * through dbHelper. Global params, per-key params and geo location are held in memory or written
 * through DeviceInfo.putPref. Event inserts stamp the newest session_id, a new event_log_id and
 * the current geo info, and deletes prune sessions that no event references. Preference writes and
 * device-info building share the lock on the provider object, which the static putStaticParam
 * reaches through instance.
 */
package com.renvozo.library.analytics.sdk.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Set;

import unnamed.AnalyticsManager;
import unnamed.ColumnFilter;
import unnamed.DeviceInfo;
import unnamed.EventDatabase;
import unnamed.EventLogIdGenerator;
import unnamed.GeoLocationHelper;
import unnamed.GlobalParams;
import unnamed.InstanceHolder;
import unnamed.Logger;
import unnamed.AppSessionTracker;

public class EventContentProvider extends ContentProvider {

    /**
     * Set at the start of onCreate; putStaticParam reads it and returns -1 while it is still null.
     * It is volatile so threads other than the one running onCreate see the assignment.
     */
    public static volatile EventContentProvider instance;

    @Override
    @Nullable
    public Bundle call(@NonNull final String method, @Nullable final String arg, @Nullable final Bundle extras) {
        final AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
        // Returns null when AnalyticsManager.getInstance() yields null; otherwise hands the
        // manager itself, plus method, arg and extras, to its dispatchBundleCall.
        return analyticsManager == null ? null : analyticsManager.dispatchBundleCall(analyticsManager, method, arg, extras);
    }

    /**
     * These are the codes uriMatcher.match returns; an unregistered URI gives UriMatcher.NO_MATCH
     * (-1). Each method decides separately where -1 lands.
     */
    private static final int EVENTS = 1;
    private static final int EVENTS_ID = 2;
    private static final int EVENTS_PARAMS = 3;
    private static final int APP_GLOBAL_PARAMS = 4;
    private static final int SESSIONS = 5;
    private static final int GEO_LOCATION_INFO = 6;

    /**
     * Path segments registered in onCreate; "events" and "events/#" are written inline there.
     */
    private static final String EVENT_PARAMS = "eventsparams";
    private static final String APP_GLOBAL_PARAMS_NAME = "appglobalparams";
    private static final String SESSIONS_NAME = "sessions";
    private static final String GEO_LOCATION_INFO_NAME = "geolocationinfo";


    /**
     * Patterns are added only in onCreate, so before it runs every match returns NO_MATCH.
     */
    public final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Filled in onCreate with sixteen event column names, each mapped to itself, and passed to
     * ColumnFilter before every event insert and update.
     */
    public final HashMap<String, String> eventColumnMap = new HashMap<String, String>();
    /**
     * Filled in onCreate with session_id and session_value, and passed to ColumnFilter before
     * session inserts and updates.
     */
    public final HashMap<String, String> sessionColumnMap = new HashMap<String, String>();

    /**
     * Assigned once in onCreate; every database branch below dereferences it.
     */
    public EventDatabase dbHelper;
    /**
     * In-memory global params; after each change its toString() is written to the "global_params"
     * pref while holding the lock on this provider.
     */
    public GlobalParams globalParams = new GlobalParams();
    public volatile AppSessionTracker sessionHelper;
    public volatile InstanceHolder holder;
    /**
     * Fed by GEO_LOCATION_INFO updates and read on every event insert.
     */
    public GeoLocationHelper geoLocationHelper = new GeoLocationHelper();

    /**
     * Called once from onCreate. It is public and non-final, so a subclass can override it to
     * supply a different EventDatabase.
     */
    public EventDatabase createDbHelper(Context context) {
        return EventDatabase.getInstance(context);
    }

    @Override
    public int delete(@NonNull final Uri uri, @Nullable final String selection, @Nullable final String[] selectionArgs) {
        final int uriId = uriMatcher.match(uri);
        // Sessions and geo info cannot be deleted through this provider.
        if (uriId == SESSIONS || uriId == GEO_LOCATION_INFO) {
            throw new UnsupportedOperationException("Teemo does not support delete for " + uri);
        }

        if (uriId == APP_GLOBAL_PARAMS) {
            synchronized (this) {
                // The selection string is ignored here. selectionArgs goes to removeParams, whose
                // count is returned after the remaining params are persisted.
                final int deleteCount = globalParams.removeParams(selectionArgs);
                DeviceInfo.putPref("global_params", globalParams.toString());
                return deleteCount;
            }
        } else {
            // This branch covers EVENTS, EVENTS_ID, EVENTS_PARAMS and unmatched URIs. For
            // EVENTS_ID the path id is ANDed in: events/42 with selection "event_type=?" and args
            // {"1"} becomes "(event_type=?) AND (_id=?)" with args {"1","42"}. For every other
            // code the caller's selection is used as given, and a null selection deletes all event
            // rows.
            final SQLiteDatabase db = dbHelper.getWritableDatabase();
            final int deleteCount = db.delete("events", uriId == EVENTS_ID
                    ? DatabaseUtils.concatenateWhere(selection, "_id=?") : selection, uriId == EVENTS_ID
                    ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{String.valueOf(getIdFromUri(uri))}) : selectionArgs);
            //增加session的清理
            String sql = "delete FROM " + "sessions" + " WHERE " + "session_id"
                    + " IN "
                    + " (SELECT " + "session_id" + " FROM " + "sessions" + " WHERE " + "session_id" + " NOT IN (SELECT distinct "
                    + "session_id" + " FROM " + "events" + " WHERE " + "session_id" + " NOT NULL "
                    + ")"
                    + " ORDER BY " + "session_id" + " DESC limit -1 offset 1 );";
            // Removes sessions that no event references, except the one with the highest
            // session_id. Worked example: with sessions 1 to 5 and events only in session 3, the
            // orphans ordered descending are 5, 4, 2, 1; "limit -1 offset 1" skips 5, so 4, 2 and
            // 1 are deleted. Keeping the newest session gives the session lookup in insert a row
            // to return. This runs even when no events were deleted.
            db.execSQL(sql);
            return deleteCount;
        }
    }

    @Override
    @Nullable
    public String getType(@NonNull final Uri uri) {
        final int uriId = uriMatcher.match(uri);

        // An unmatched URI throws IllegalArgumentException instead of returning null.
        switch (uriId) {
            case EVENTS:
                return "vnd.android.cursor.dir/events";
            case EVENTS_ID:
            case EVENTS_PARAMS:
                return "vnd.android.cursor.item/events";
            case APP_GLOBAL_PARAMS:
                return "vnd.android.cursor.item/appglobalparam";
            case SESSIONS:
                return "vnd.android.cursor.item/sessions";
            case GEO_LOCATION_INFO:
                return "vnd.android.cursor.item/geolocationinfo";
            default:
                throw new IllegalArgumentException("Invalid URI: " + uri);
        }
    }

    @Override
    @Nullable
    public Uri insert(@NonNull final Uri uri, @Nullable final ContentValues values) {
        // Null values return null before any database work.
        if (values == null) {
            return null;
        }

        ContentValues v = null;
        int uriId = uriMatcher.match(uri);

        switch (uriId) {
            case APP_GLOBAL_PARAMS:
                // Global params can only be changed through update.
                throw new UnsupportedOperationException("Teemo does not support insert for " + uri);
            case SESSIONS:
                final SQLiteDatabase db = dbHelper.getWritableDatabase();
                v = values;
                ColumnFilter.filter(sessionColumnMap, v);

                // A successful insert into sessions yields a URI with the row id appended, for
                // example sessions becomes sessions/7. A failed insert returns -1, so null is
                // returned.
                long rowId = db.insert("sessions", null, v);
                if (rowId > 0) {
                    return ContentUris.withAppendedId(uri, rowId);
                } else {
                    return null;
                }
            case GEO_LOCATION_INFO:
                throw new UnsupportedOperationException("Teemo does not support insert for " + uri);

            // EVENTS, EVENTS_ID, EVENTS_PARAMS and unmatched URIs are all inserted into the events
            // table.
            default:
                // Events table insert with device info

                if (values.getAsInteger("event_type") > 0) {
                    // Reached only for a positive event_type, so callers must include event_type
                    // in values. A device_info the caller already set is kept; otherwise a fresh
                    // one is built under the provider lock.
                    if (!values.keySet().contains("device_info")) {
                        values.put("device_info", getEventDeviceInfo());
                    }
                }

                final SQLiteDatabase db1 = dbHelper.getWritableDatabase();
                // v is the caller's own ContentValues object, so device_info, the filtering and
                // the three stamped keys below all change the object the caller passed in.
                v = values;
                ColumnFilter.filter(eventColumnMap, v);

                // longForQuery throws if sessions is empty. The row onCreate inserts, together
                // with delete keeping the highest session_id, keeps a row there through this
                // provider's paths.
                final long sessionId = DatabaseUtils.longForQuery(db1, "select session_id from sessions order by session_id desc limit 1", null);
                // These three puts come after filtering, so they replace any caller-supplied
                // session_id, event_log_id or geo_location_info.
                v.put("session_id", sessionId);
                v.put("event_log_id", EventLogIdGenerator.nextId());
                v.put("geo_location_info", geoLocationHelper.getGeoLocationInfo());
                final long rowId3 = db1.insert("events", null, v);
                if (rowId3 > 0) {
                    return ContentUris.withAppendedId(uri, rowId3);
                } else {
                    return null;
                }
        }
    }

    @Override
    public boolean onCreate() {
        // Assigned before anything else, so putStaticParam works even if the rest of onCreate
        // throws.
        instance = this;
        dbHelper = createDbHelper(getContext());

        // For package com.example.app the authority is com.example.app.analytics.EventDbProvider.
        final String authority = getContext().getPackageName() + ".analytics.EventDbProvider";

        uriMatcher.addURI(authority, "events", EVENTS);
        // "#" matches digits only: events/42 gives EVENTS_ID, while events/abc gives NO_MATCH.
        uriMatcher.addURI(authority, "events/#", EVENTS_ID);
        uriMatcher.addURI(authority, EVENT_PARAMS, EVENTS_PARAMS);
        uriMatcher.addURI(authority, APP_GLOBAL_PARAMS_NAME, APP_GLOBAL_PARAMS);
        uriMatcher.addURI(authority, GEO_LOCATION_INFO_NAME, GEO_LOCATION_INFO);
        uriMatcher.addURI(authority, SESSIONS_NAME, SESSIONS);

        eventColumnMap.put("_id", "_id");
        eventColumnMap.put("event_id", "event_id");
        eventColumnMap.put("event_type", "event_type");
        eventColumnMap.put("event_source", "event_source");
        eventColumnMap.put("time", "time");
        eventColumnMap.put("duration", "duration");
        eventColumnMap.put("params", "params");
        eventColumnMap.put("device_info", "device_info");
        eventColumnMap.put("session_id", "session_id");
        eventColumnMap.put("event_persistent", "event_persistent");
        eventColumnMap.put("event_log_id", "event_log_id");
        eventColumnMap.put("switch_state", "switch_state");
        eventColumnMap.put("permission_state", "permission_state");
        eventColumnMap.put("bssid", "bssid");
        eventColumnMap.put("geo_location_info", "geo_location_info");
        eventColumnMap.put("event_priority", "event_priority");

        sessionColumnMap.put("session_id", "session_id");
        sessionColumnMap.put("session_value", "session_value");

        ContentValues values = new ContentValues();
        // This runs on every onCreate, so each process start adds a session row. insert then
        // stamps new events with whichever session_id is highest.
        values.put("session_value", ""); //先插入一行空的会话数据
        dbHelper.getReadableDatabase().insert("sessions", null, values);
        return true;
    }

    @Override
    @Nullable
    public Cursor query(@NonNull final Uri uri, @Nullable final String[] projection, @Nullable final String selection, @Nullable final String[] selectionArgs,
                        @Nullable final String sortOrder) {
        final int uriId = uriMatcher.match(uri);

        switch (uriId) {
            case EVENTS:
                // Reads the "limit" query parameter with a default of 64. For example,
                // events?limit=10 gives 10, events?limit=abc throws IllegalArgumentException, and
                // zero or a negative value means no LIMIT in queryJoinedEvents.
                final int limit = getIntQueryParam(uri, "limit", 64);
                return queryJoinedEvents(selection, selectionArgs, sortOrder, limit);

            case EVENTS_ID: {
                // The id is parsed into a long, so only digits reach the SQL text. The caller's
                // selection and args are ignored, and -1 means no LIMIT.
                final long id = getIdFromUri(uri);
                return queryJoinedEvents("_id" + "=" + id, null, sortOrder, -1);
            }

            default:
                // EVENTS_PARAMS, APP_GLOBAL_PARAMS, SESSIONS and GEO_LOCATION_INFO cannot be
                // queried.
                throw new IllegalArgumentException("Teemo does not support URL " + uri);
        }
    }

    @Override
    public int update(@NonNull final Uri uri, @Nullable final ContentValues values, @Nullable final String selection, @Nullable final String[] selectionArgs) {
        final int uriId = uriMatcher.match(uri);

        if (uriId == SESSIONS) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The caller's selection and args are passed through unchanged after the values are
            // filtered.
            ColumnFilter.filter(sessionColumnMap, values);
            return db.update("sessions", values, selection, selectionArgs);
        }
        if (uriId == EVENTS_PARAMS) {
            final Set<String> keys = values.keySet();
            if (keys == null) {
                return 0;
            }

            // The count is the number of keys written, not a database row count. The lock is the
            // same provider lock that putStaticParam and the global-param branches take.
            int count = 0;
            synchronized (this) {
                // Update the params in shared preferences
                for (final String key : keys) {
                    count++;
                    DeviceInfo.putPref(key, values.getAsString(key));
                }
            }

            return count;
        } else if (uriId == APP_GLOBAL_PARAMS) {
            synchronized (this) {
                // putParams receives the whole ContentValues; its result is returned after the
                // updated params are persisted under "global_params".
                final int affectedCount = globalParams.putParams(values);
                DeviceInfo.putPref("global_params", globalParams.toString());
                return affectedCount;
            }
        } else if (uriId == GEO_LOCATION_INFO) {
            // Always reports one affected row, whatever updateLocation does with the values.
            geoLocationHelper.updateLocation(values);
            return 1;
        } else {
            // EVENTS, EVENTS_ID and unmatched URIs land here. EVENTS_ID adds "_id=?" and the path
            // id exactly as in delete.
            final SQLiteDatabase db = dbHelper.getWritableDatabase();
            final ContentValues v = values;
            ColumnFilter.filter(eventColumnMap, v);
            return db.update("events", v, uriId == EVENTS_ID
                    ? DatabaseUtils.concatenateWhere(selection, "_id=?") : selection, uriId == EVENTS_ID
                    ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{String.valueOf(getIdFromUri(uri))}) : selectionArgs);
        }
    }


    /**
     * The LEFT JOIN keeps events whose session_id has no session row; their session columns come
     * back null. A null projection returns the columns of both tables, so session_id appears
     * twice. Strict mode has the builder check the selection before running it, and strict grammar
     * is applied only on Android Q and later.
     */
    public final Cursor queryJoinedEvents(@Nullable String selection, @Nullable final String[] selectionArgs, @Nullable final String sortOrder, final int limit) {
        final SQLiteDatabase db = dbHelper.getReadableDatabase();

        final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("events" + " LEFT JOIN " + "sessions"
                + " ON " + "events" + '.' + "session_id"
                + '=' + "sessions" + '.' + "session_id");
        queryBuilder.setStrict(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            queryBuilder.setStrictGrammar(true);
        }
        // A non-positive limit becomes null, which leaves the LIMIT clause out.
        final String limitStr = limit > 0 ? String.valueOf(limit) : null;
        return queryBuilder.query(db, null, selection, selectionArgs, null, null, sortOrder, limitStr);
    }

    public final int getIntQueryParam(final Uri uri, final String name, final int defValue) {
        int result = defValue;
        // An absent parameter returns defValue. A present but non-integer value throws
        // IllegalArgumentException that wraps the NumberFormatException.
        final String resultStr = uri.getQueryParameter(name);
        if (resultStr != null) {
            try {
                result = Integer.parseInt(resultStr);
            } catch (NumberFormatException nfe) {
                throw new IllegalArgumentException("Integer required for " + name
                        + " parameter but value '" + resultStr + "' was found instead.", nfe);
            }
        }
        return result;
    }

    public final long getIdFromUri(Uri uri) {
        // Takes the second path segment: events/42 has segments ["events","42"] and yields 42. It
        // is called only for EVENTS_ID, whose "#" pattern ensures digits; a number too large for a
        // long still throws IllegalArgumentException.
        final String callIdStr = uri.getPathSegments().get(1);
        try {
            return Long.parseLong(callIdStr);
        } catch (final NumberFormatException nfe) {
            throw new IllegalArgumentException("Invalid call id in uri: " + uri, nfe);
        }
    }

    public static int putStaticParam(final String key, final String value) {
        // Returns -1 before onCreate has set instance and 1 after; the write itself is not
        // checked.
        final EventContentProvider eventProvider = instance;
        if (eventProvider == null) {
            return -1;
        }
        // Locks the same provider object that update's EVENTS_PARAMS branch locks, so both write
        // paths to DeviceInfo.putPref are serialized.
        synchronized (eventProvider) {
            DeviceInfo.putPref(key, value);
        }
        return 1;
    }


    /**
     * 获取事件的设备信息。
     *
     * @return 设备信息字符串。
     */
    public final String getEventDeviceInfo() {
        String result;
        long start = System.currentTimeMillis();
        // Building the device JSON holds the provider lock, so it waits for, and blocks,
        // preference writes from update, delete and putStaticParam. The elapsed milliseconds, lock
        // wait included, are then logged.
        synchronized (this) {
            result = DeviceInfo.buildDeviceJson(getContext());
        }
        Logger.debug("EventContentProvider", "TimeElapsed(%s):%sms", "getEventDeviceInfo", (System.currentTimeMillis() - start));
        return result;
    }
}
