/*
 * Opens the app's SQLite database through Room's RoomOpenHelper at schema version 2, creating the
 * user, message and session tables on a fresh file and running the host's callbacks on create,
 * open and destructive migration. The session table repeats every message column after its own, so
 * a session row carries its last message in place. Each DAO is made on first request and then
 * shared. clearAllTables and the invalidation tracker both walk the same TABLES list, so a new
 * table must be added there too.
 */
package com.renvozo.hilight.data.source.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.Set;

import unnamed.MessageDao;
import unnamed.MessageDaoImpl;
import unnamed.SessionDao;
import unnamed.SessionDaoImpl;
import unnamed.UserDao;
import unnamed.UserDaoImpl;

/**
 * What Room generates for HiLightDatabase: the version 2 schema (message, session with the last
 * message's columns, user_table) and the DAOs. Room.databaseBuilder finds it by name.
 */
public final class HiLightDatabase_Impl extends HiLightDatabase {
    /**
     * Written into Room's master table when the tables are created, and handed to RoomOpenHelper
     * as both the identity and the legacy hash, which is what an opened file is matched against.
     */
    private static final String IDENTITY_HASH = "hilight-im-2";
    private static final String[] TABLES = {"user_table", "message", "session"};
    /**
     * Shared by message and session; for message the id becomes the autoincrementing primary key,
     * while in session it stays a plain column because sessionId is the key there.
     */
    private static final String MESSAGE_COLUMNS = "`id` INTEGER, `messageId` INTEGER, `contacts` TEXT, `senderId` INTEGER, "
            + "`receiverId` INTEGER, `conversationId` TEXT, `sessionType` INTEGER, `type` INTEGER, `createAt` INTEGER, "
            + "`content` TEXT, `sendState` INTEGER, `isRead` INTEGER, `secret` TEXT, `localId` TEXT, `width` INTEGER, "
            + "`height` INTEGER, `ext` TEXT";

    private volatile UserDao _userDao;
    private volatile MessageDao _messageDao;
    private volatile SessionDao _sessionDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        RoomOpenHelper callback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `user_table` (`uid` INTEGER NOT NULL, `name` TEXT, `avatar` TEXT, "
                        + "`birthday` TEXT, `gender` INTEGER NOT NULL, `verification` INTEGER NOT NULL, `constellation` TEXT, "
                        + "`height` INTEGER, `school` TEXT, `industry` TEXT, `profile` TEXT, `location` TEXT, `profession` TEXT, "
                        + "`identity` TEXT, `life` TEXT, `album` TEXT, `issue` TEXT, PRIMARY KEY(`uid`))");
                // The replace hits only the id column, since no other column name is exactly `id`.
                db.execSQL("CREATE TABLE IF NOT EXISTS `message` (" + MESSAGE_COLUMNS.replace("`id` INTEGER", "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL") + ")");
                db.execSQL("CREATE TABLE IF NOT EXISTS `session` (`sessionId` TEXT NOT NULL, `unreadCount` INTEGER NOT NULL, "
                        + "`connectTime` TEXT, `status` INTEGER NOT NULL, " + MESSAGE_COLUMNS + ", PRIMARY KEY(`sessionId`))");
                db.execSQL(RoomMasterTable.CREATE_QUERY);
                db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Drops the tables in TABLES order, then tells each callback that the data was
                // wiped.
                for (String table : TABLES) {
                    db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback callback : mCallbacks) {
                        callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback callback : mCallbacks) {
                        callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase and the invalidation tracker are set up before any callback runs, so
                // the callbacks already see an open, tracked database.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback callback : mCallbacks) {
                        callback.onOpen(db);
                    }
                }
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Every schema found is taken as matching, so no column check is made on open.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables and no views; only the three tables are watched for changes.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), TABLES);
    }

    @Override
    public void clearAllTables() {
        // Deletes from all tables inside one transaction: if any DELETE throws, endTransaction
        // runs without success being set, and every table keeps its rows. Room forbids this call
        // on the main thread.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            for (String table : TABLES) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public UserDao userDao() {
        // Double-checked locking: the volatile field lets later calls skip the lock, and the
        // second check inside the lock keeps two threads from each building a DAO. The other two
        // getters work the same way.
        if (_userDao == null) {
            synchronized (this) {
                if (_userDao == null) {
                    _userDao = new UserDaoImpl(this);
                }
            }
        }
        return _userDao;
    }

    @Override
    public MessageDao msgDao() {
        if (_messageDao == null) {
            synchronized (this) {
                if (_messageDao == null) {
                    _messageDao = new MessageDaoImpl(this);
                }
            }
        }
        return _messageDao;
    }

    @Override
    public SessionDao sessionDao() {
        if (_sessionDao == null) {
            synchronized (this) {
                if (_sessionDao == null) {
                    _sessionDao = new SessionDaoImpl(this);
                }
            }
        }
        return _sessionDao;
    }
}
