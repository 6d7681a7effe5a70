/*
 * Implements SessionDao by hand on Room's runtime. Writes go through execute or the insertion
 * adapter inside a transaction. Reads go through query, which binds arguments, runs the statement
 * and maps each row with readSession. A session and its optional last message are flattened into
 * one row on insert and rebuilt on read; readSession decides whether a message exists by the
 * contacts column alone. All binding passes through bindAll, so every argument must be null, a
 * String or a Number.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.renvozo.hilight.data.entity.MTMsgEntity;
import com.renvozo.hilight.data.entity.SessionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for the `session` table, written the way Room generates one. The last message's columns
 * sit in the session row; they are all NULL when the session has no last message.
 */
public final class SessionDaoImpl implements SessionDao {
    private static final String SELECT = "SELECT * FROM session ";
    /**
     * The LIMIT placeholder comes after every WHERE placeholder, so count must be the last
     * argument passed to query.
     */
    private static final String NEWEST_FIRST = " ORDER BY createAt DESC LIMIT ?";

    private final RoomDatabase __db;
    private final EntityInsertionAdapter<SessionEntity> __insertionAdapterOfSessionEntity;

    public SessionDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSessionEntity = new EntityInsertionAdapter<SessionEntity>(__db) {
            @Override
            public String createQuery() {
                // With INSERT OR REPLACE, a row that conflicts on a key is replaced whole, and
                // updateAll relies on that.
                return "INSERT OR REPLACE INTO `session` (`sessionId`,`unreadCount`,`connectTime`,`status`,`id`,`messageId`,`contacts`,`senderId`,`receiverId`,`conversationId`,`sessionType`,`type`,`createAt`,`content`,`sendState`,`isRead`,`secret`,`localId`,`width`,`height`,`ext`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SessionEntity value) {
                MTMsgEntity msg = value.getLastMsg();
                // The order of values must match the column list of createQuery one to one:
                // session columns first, then the message columns, each NULL when there is no last
                // message.
                Object[] args = {value.getSessionId(), value.getUnreadCount(), value.getConnectTime(), value.getStatus(),
                        msg == null ? null : msg.getId(), msg == null ? null : msg.getMessageId(),
                        msg == null ? null : Converters.userToJson(msg.getContacts()), msg == null ? null : msg.getSenderId(),
                        msg == null ? null : msg.getReceiverId(), msg == null ? null : msg.getConversationId(),
                        msg == null ? null : msg.getSessionType(), msg == null ? null : msg.getType(),
                        msg == null ? null : msg.getCreateAt(), msg == null ? null : msg.getContent(),
                        msg == null ? null : msg.getSendState(), msg == null ? null : msg.isRead(),
                        msg == null ? null : msg.getSecret(), msg == null ? null : msg.getLocalId(),
                        msg == null ? null : msg.getWidth(), msg == null ? null : msg.getHeight(), msg == null ? null : msg.getExt()};
                bindAll(stmt, args);
            }
        };
    }

    /**
     * Placeholders are numbered from 1, hence i + 1. Strings bind as text and null as NULL;
     * anything else is cast to Number and bound as a long, so any other type throws
     * ClassCastException.
     */
    private static void bindAll(SupportSQLiteProgram stmt, Object[] args) {
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg == null) {
                stmt.bindNull(i + 1);
            } else if (arg instanceof String) {
                stmt.bindString(i + 1, (String) arg);
            } else {
                stmt.bindLong(i + 1, ((Number) arg).longValue());
            }
        }
    }

    /** Runs one write in its own transaction. */
    private void execute(String sql, Object... args) {
        // Compiles a fresh statement for every write; the transaction commits the single update
        // only when executeUpdateDelete returns without throwing.
        __db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = __db.compileStatement(sql);
        bindAll(stmt, args);
        __db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    private List<SessionEntity> query(String sql, Object... args) {
        // Room's pooled query object is acquired with as many placeholders as there are args and
        // must be released; the finally block releases it together with the cursor, even when
        // reading throws.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, args.length);
        bindAll(statement, args);
        __db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(__db, statement, false, null);
        try {
            // getCount presizes the list to the number of rows.
            List<SessionEntity> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(readSession(cursor));
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    private static SessionEntity readSession(Cursor c) {
        MTMsgEntity msg = null;
        // A NULL contacts column is read as no last message, even if other message columns hold
        // values.
        if (!c.isNull(c.getColumnIndexOrThrow("contacts"))) {
            // Integer columns and createAt are read through the null-aware helpers, so a NULL
            // stays null instead of becoming a number.
            msg = new MTMsgEntity(getLong(c, "id"), getLong(c, "messageId"), Converters.userFromJson(getString(c, "contacts")),
                    getLong(c, "senderId"), getLong(c, "receiverId"), getString(c, "conversationId"), getInteger(c, "sessionType"),
                    getInteger(c, "type"), getLongOrNull(c, "createAt"), getString(c, "content"), getInteger(c, "sendState"),
                    getInteger(c, "isRead"), getString(c, "secret"), getString(c, "localId"), getInteger(c, "width"),
                    getInteger(c, "height"), getString(c, "ext"));
        }
        return new SessionEntity(getString(c, "sessionId"), msg, getInteger(c, "unreadCount"), getString(c, "connectTime"),
                getInteger(c, "status"));
    }

    private static String getString(Cursor c, String column) {
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    private static long getLong(Cursor c, String column) {
        return c.getLong(c.getColumnIndexOrThrow(column));
    }

    private static Long getLongOrNull(Cursor c, String column) {
        int index = c.getColumnIndexOrThrow(column);
        return c.isNull(index) ? null : c.getLong(index);
    }

    private static Integer getInteger(Cursor c, String column) {
        int index = c.getColumnIndexOrThrow(column);
        return c.isNull(index) ? null : c.getInt(index);
    }

    @Override
    public void insert(SessionEntity session) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfSessionEntity.insert(session);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateAll(SessionEntity session) {
        // Same as insert: INSERT OR REPLACE overwrites the whole row, including the embedded last
        // message.
        insert(session);
    }

    @Override
    public SessionEntity findByConversationId(String sessionId) {
        List<SessionEntity> sessions = query(SELECT + "WHERE sessionId = ?", sessionId);
        // Returns the first row when several match, and null when none do.
        return sessions.isEmpty() ? null : sessions.get(0);
    }

    @Override
    public List<SessionEntity> querySessions(Long createTime, long count) {
        // A null or non-positive createTime means the first page; otherwise only sessions whose
        // createAt is strictly below it are returned. Example: querySessions(5000L, 20) binds 5000
        // then 20 and returns up to 20 rows with createAt under 5000.
        if (createTime == null || createTime <= 0) {
            return query(SELECT + NEWEST_FIRST, count);
        }
        return query(SELECT + "WHERE createAt < ?" + NEWEST_FIRST, createTime, count);
    }

    @Override
    public List<SessionEntity> getSessionsLikeUid(String uid, long count) {
        // uid is used as the LIKE pattern as given, so any % or _ wildcard has to come from the
        // caller; SQLite's LIKE ignores ASCII case.
        return query(SELECT + "WHERE sessionId LIKE ?" + NEWEST_FIRST, uid, count);
    }

    @Override
    public List<SessionEntity> getSessionsLikeUid(String uid, long createAt, long count) {
        return query(SELECT + "WHERE sessionId LIKE ? AND createAt < ?" + NEWEST_FIRST, uid, createAt, count);
    }

    @Override
    public int queryUnreadCount() {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT SUM(unreadCount) FROM session", 0);
        __db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(__db, statement, false, null);
        try {
            // Gives 0 when the cursor has no row; otherwise gives the first column of the single
            // SUM row.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public void delete(String sessionId) {
        execute("DELETE FROM session WHERE sessionId = ?", sessionId);
    }

    @Override
    public void clearAll() {
        // Removes every session row in one statement.
        execute("DELETE FROM session");
    }

    @Override
    public void updateUnreadCount(String sessionId, int count) {
        execute("UPDATE session SET unreadCount = ? WHERE sessionId = ?", count, sessionId);
    }

    @Override
    public void updateLastMessage(String sessionId, String content) {
        // Only the content column changes; the other last-message columns and unreadCount stay as
        // they were.
        execute("UPDATE session SET content = ? WHERE sessionId = ?", content, sessionId);
    }

    @Override
    public void updateStatus(String sessionId, String connectTime, int status) {
        // Arguments are bound in placeholder order: connectTime, status, then sessionId.
        execute("UPDATE session SET connectTime = ?, status = ? WHERE sessionId = ?", connectTime, status, sessionId);
    }
}
