/*
 * Stores and reads chat message rows in the SQLite `message` table through Room. Writes go through
 * one insertion adapter (insert-or-replace) or one of four shared prepared statements: mark read
 * by messageId or by conversation, and delete by messageId or by conversation. Each write checks
 * the transaction context first, runs inside a begin / mark-successful / end transaction, and
 * hands its shared statement back in a finally block. Reads acquire a pooled RoomSQLiteQuery, look
 * up all seventeen column indexes by name, and rebuild each row as an MTMsgEntity. The contacts
 * column is stored as text via Converters.userToJson and turned back into a SimpleUser via
 * Converters.userFromJson.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.renvozo.hilight.data.entity.MTMsgEntity;
import com.renvozo.hilight.data.entity.SimpleUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements MessageDao on a single RoomDatabase. The shared statements are reused across calls,
 * so each method must acquire and release its statement in pairs.
 */
public final class MessageDaoImpl implements MessageDao {
  /**
   * Database that every adapter and statement is bound to. It also supplies the transactions and
   * cursors each method uses.
   */
  public final RoomDatabase __db;

  /**
   * Writes one MTMsgEntity per call using INSERT OR REPLACE, binding all seventeen columns in the
   * order listed in its SQL.
   */
  public final EntityInsertionAdapter<MTMsgEntity> __insertionAdapterOfMTMsgEntity;

  /**
   * Reusable statement that sets isRead for rows matching one messageId. Placeholder 1 is isRead
   * and placeholder 2 is messageId.
   */
  public final SharedSQLiteStatement __preparedStmtOfSetReadByMessageId;

  /**
   * Reusable statement that sets isRead for every row in one conversation. Placeholder 1 is isRead
   * and placeholder 2 is conversationId.
   */
  public final SharedSQLiteStatement __preparedStmtOfSetReadByConversation;

  /**
   * Reusable statement that removes every row whose messageId equals its single placeholder.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByMessageId;

  /**
   * Reusable statement that removes every row whose conversationId equals its single placeholder.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByConversation;

  /**
   * Only builds the adapters and statements; nothing here touches the database. Each createQuery
   * supplies the SQL text a statement is compiled from when it is first used.
   */
  public MessageDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMTMsgEntity = new EntityInsertionAdapter<MTMsgEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that collides with a uniqueness constraint overwrite the existing
        // row instead of failing. nullif(?, 0) writes an id of 0 as NULL rather than as the
        // literal key 0.
        return "INSERT OR REPLACE INTO `message` (`id`,`messageId`,`contacts`,`senderId`,`receiverId`,`conversationId`,`sessionType`,`type`,`createAt`,`content`,`sendState`,`isRead`,`secret`,`localId`,`width`,`height`,`ext`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MTMsgEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getMessageId());
        final String _tmp;
        // The contacts object is stored as the text returned by Converters.userToJson. If that
        // text is null, the column gets NULL.
        _tmp = Converters.userToJson(value.getContacts());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        stmt.bindLong(4, value.getSenderId());
        stmt.bindLong(5, value.getReceiverId());
        if (value.getConversationId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getConversationId());
        }
        if (value.getSessionType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getSessionType());
        }
        stmt.bindLong(8, value.getType());
        if (value.getCreateAt() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getCreateAt());
        }
        if (value.getContent() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getContent());
        }
        if (value.getSendState() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getSendState());
        }
        // isRead is stored as a plain integer column, so the read methods get it back with getInt
        // rather than as a boolean.
        stmt.bindLong(12, value.isRead());
        if (value.getSecret() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getSecret());
        }
        if (value.getLocalId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getLocalId());
        }
        stmt.bindLong(15, value.getWidth());
        stmt.bindLong(16, value.getHeight());
        if (value.getExt() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getExt());
        }
      }
    };
    // Generated adapters and statements that are built but never kept or used
    new EntityDeletionOrUpdateAdapter<MTMsgEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `message` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MTMsgEntity value) {
        stmt.bindLong(1, value.getId());
      }
    };
    new EntityDeletionOrUpdateAdapter<MTMsgEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `message` SET `id` = ?,`messageId` = ?,`contacts` = ?,`senderId` = ?,`receiverId` = ?,`conversationId` = ?,`sessionType` = ?,`type` = ?,`createAt` = ?,`content` = ?,`sendState` = ?,`isRead` = ?,`secret` = ?,`localId` = ?,`width` = ?,`height` = ?,`ext` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MTMsgEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getMessageId());
        final String _tmp;
        _tmp = Converters.userToJson(value.getContacts());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        stmt.bindLong(4, value.getSenderId());
        stmt.bindLong(5, value.getReceiverId());
        if (value.getConversationId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getConversationId());
        }
        if (value.getSessionType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getSessionType());
        }
        stmt.bindLong(8, value.getType());
        if (value.getCreateAt() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getCreateAt());
        }
        if (value.getContent() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getContent());
        }
        if (value.getSendState() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getSendState());
        }
        stmt.bindLong(12, value.isRead());
        if (value.getSecret() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getSecret());
        }
        if (value.getLocalId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getLocalId());
        }
        stmt.bindLong(15, value.getWidth());
        stmt.bindLong(16, value.getHeight());
        if (value.getExt() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getExt());
        }
        stmt.bindLong(18, value.getId());
      }
    };
    // Compiled once when first acquired and then shared, so setReadByMessageId must release it
    // before another caller can reuse it.
    this.__preparedStmtOfSetReadByMessageId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE message SET isRead=? WHERE messageId = ?";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE message SET isRead=?";
        return _query;
      }
    };
    // Matches on conversationId, so one call can flip isRead on many rows at once.
    this.__preparedStmtOfSetReadByConversation = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE message SET isRead=? WHERE conversationId = ?";
        return _query;
      }
    };
    // Matches on messageId rather than on the id column, so every row carrying that messageId is
    // removed.
    this.__preparedStmtOfDeleteByMessageId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM message WHERE messageId =?";
        return _query;
      }
    };
    // Removes a whole conversation's rows in one statement.
    this.__preparedStmtOfDeleteByConversation = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM message WHERE conversationId =?";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM message";
        return _query;
      }
    };
  }

  /**
   * Inserts or replaces one message row inside its own transaction.
   */
  @Override
  public void insert(MTMsgEntity msg) {
    // Fails fast if this is called inside a suspending transaction, where this blocking call would
    // not join that transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMTMsgEntity.insert(msg);
      // Reached only if the insert did not throw. Otherwise endTransaction rolls the write back
      // instead of committing it.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void setReadByMessageId(long messageId, int isRead) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetReadByMessageId.acquire();
    int _argIndex = 1;
    // isRead goes to placeholder 1 and messageId to placeholder 2, matching "SET isRead=? WHERE
    // messageId = ?". For example, setReadByMessageId(42, 1) runs UPDATE message SET isRead=1
    // WHERE messageId=42. Swapping the two binds would update the wrong rows.
    _stmt.bindLong(_argIndex, isRead);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, messageId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released after the transaction ends, including when the update throws, so
      // the shared statement is never left held.
      __preparedStmtOfSetReadByMessageId.release(_stmt);
    }
  }

  @Override
  public void setReadByConversation(String conversationId, int isRead) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetReadByConversation.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, isRead);
    _argIndex = 2;
    // A null conversationId is bound as NULL. In SQL, "conversationId = NULL" is never true, so a
    // null argument updates no rows, not even rows whose conversationId is NULL.
    if (conversationId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, conversationId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetReadByConversation.release(_stmt);
    }
  }

  @Override
  public void deleteByMessageId(long messageId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByMessageId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, messageId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByMessageId.release(_stmt);
    }
  }

  @Override
  public void deleteByConversation(String conversationId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByConversation.acquire();
    int _argIndex = 1;
    if (conversationId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, conversationId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByConversation.release(_stmt);
    }
  }

  @Override
  public MTMsgEntity getByMessageId(long messageId) {
    final String _sql = "SELECT * from message where messageId =?";
    // Takes a query object from Room's pool, sized for one argument. It must be released in the
    // finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, messageId);
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread and returns a cursor that must be closed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name instead of being assumed from SELECT *. If a column
      // is missing from the table, this throws instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
      final int _cursorIndexOfContacts = CursorUtil.getColumnIndexOrThrow(_cursor, "contacts");
      final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
      final int _cursorIndexOfReceiverId = CursorUtil.getColumnIndexOrThrow(_cursor, "receiverId");
      final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
      final int _cursorIndexOfSessionType = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionType");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createAt");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfSendState = CursorUtil.getColumnIndexOrThrow(_cursor, "sendState");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfSecret = CursorUtil.getColumnIndexOrThrow(_cursor, "secret");
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
      final MTMsgEntity _result;
      // moveToFirst returns false on an empty result, which produces the null return. Rows after
      // the first are never read.
      if (_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpMessageId;
        _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId);
        final SimpleUser _tmpContacts;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfContacts);
        // Rebuilds the contacts object from the stored text, the reverse of the userToJson call
        // used when inserting.
        _tmpContacts = Converters.userFromJson(_tmp);
        final long _tmpSenderId;
        _tmpSenderId = _cursor.getLong(_cursorIndexOfSenderId);
        final long _tmpReceiverId;
        _tmpReceiverId = _cursor.getLong(_cursorIndexOfReceiverId);
        final String _tmpConversationId;
        _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
        final Integer _tmpSessionType;
        // sessionType, createAt and sendState are read through an isNull check so that a stored
        // NULL reaches the entity as null rather than as a number.
        if (_cursor.isNull(_cursorIndexOfSessionType)) {
          _tmpSessionType = null;
        } else {
          _tmpSessionType = _cursor.getInt(_cursorIndexOfSessionType);
        }
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final Long _tmpCreateAt;
        if (_cursor.isNull(_cursorIndexOfCreateAt)) {
          _tmpCreateAt = null;
        } else {
          _tmpCreateAt = _cursor.getLong(_cursorIndexOfCreateAt);
        }
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final Integer _tmpSendState;
        if (_cursor.isNull(_cursorIndexOfSendState)) {
          _tmpSendState = null;
        } else {
          _tmpSendState = _cursor.getInt(_cursorIndexOfSendState);
        }
        final int _tmpIsRead;
        _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead);
        final String _tmpSecret;
        _tmpSecret = _cursor.getString(_cursorIndexOfSecret);
        final String _tmpLocalId;
        _tmpLocalId = _cursor.getString(_cursorIndexOfLocalId);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final String _tmpExt;
        _tmpExt = _cursor.getString(_cursorIndexOfExt);
        // Constructor arguments follow the same field order the insert binds: id, messageId,
        // contacts, and so on through ext.
        _result = new MTMsgEntity(_tmpId,_tmpMessageId,_tmpContacts,_tmpSenderId,_tmpReceiverId,_tmpConversationId,_tmpSessionType,_tmpType,_tmpCreateAt,_tmpContent,_tmpSendState,_tmpIsRead,_tmpSecret,_tmpLocalId,_tmpWidth,_tmpHeight,_tmpExt);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen even when mapping throws, so
      // neither resource leaks.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public MTMsgEntity getLatestByConversation(String conversationId) {
    // LIMIT 1 caps the cursor at one row, so the mapping below runs at most once.
    final String _sql = "SELECT * from message where conversationId =?  order by createAt DESC Limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (conversationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, conversationId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
      final int _cursorIndexOfContacts = CursorUtil.getColumnIndexOrThrow(_cursor, "contacts");
      final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
      final int _cursorIndexOfReceiverId = CursorUtil.getColumnIndexOrThrow(_cursor, "receiverId");
      final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
      final int _cursorIndexOfSessionType = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionType");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createAt");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfSendState = CursorUtil.getColumnIndexOrThrow(_cursor, "sendState");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfSecret = CursorUtil.getColumnIndexOrThrow(_cursor, "secret");
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
      final MTMsgEntity _result;
      // Same row-to-entity mapping as getByMessageId. A change to the columns must be made in
      // every read method.
      if (_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpMessageId;
        _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId);
        final SimpleUser _tmpContacts;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfContacts);
        _tmpContacts = Converters.userFromJson(_tmp);
        final long _tmpSenderId;
        _tmpSenderId = _cursor.getLong(_cursorIndexOfSenderId);
        final long _tmpReceiverId;
        _tmpReceiverId = _cursor.getLong(_cursorIndexOfReceiverId);
        final String _tmpConversationId;
        _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
        final Integer _tmpSessionType;
        if (_cursor.isNull(_cursorIndexOfSessionType)) {
          _tmpSessionType = null;
        } else {
          _tmpSessionType = _cursor.getInt(_cursorIndexOfSessionType);
        }
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final Long _tmpCreateAt;
        if (_cursor.isNull(_cursorIndexOfCreateAt)) {
          _tmpCreateAt = null;
        } else {
          _tmpCreateAt = _cursor.getLong(_cursorIndexOfCreateAt);
        }
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final Integer _tmpSendState;
        if (_cursor.isNull(_cursorIndexOfSendState)) {
          _tmpSendState = null;
        } else {
          _tmpSendState = _cursor.getInt(_cursorIndexOfSendState);
        }
        final int _tmpIsRead;
        _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead);
        final String _tmpSecret;
        _tmpSecret = _cursor.getString(_cursorIndexOfSecret);
        final String _tmpLocalId;
        _tmpLocalId = _cursor.getString(_cursorIndexOfLocalId);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final String _tmpExt;
        _tmpExt = _cursor.getString(_cursorIndexOfExt);
        _result = new MTMsgEntity(_tmpId,_tmpMessageId,_tmpContacts,_tmpSenderId,_tmpReceiverId,_tmpConversationId,_tmpSessionType,_tmpType,_tmpCreateAt,_tmpContent,_tmpSendState,_tmpIsRead,_tmpSecret,_tmpLocalId,_tmpWidth,_tmpHeight,_tmpExt);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MTMsgEntity> getMessagesByConversation(String conversationId, long size) {
    final String _sql = "SELECT * from message where conversationId=? order by createAt DESC limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (conversationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, conversationId);
    }
    _argIndex = 2;
    // size fills the LIMIT placeholder. It is bound after conversationId because placeholders are
    // numbered left to right in the SQL.
    _statement.bindLong(_argIndex, size);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
      final int _cursorIndexOfContacts = CursorUtil.getColumnIndexOrThrow(_cursor, "contacts");
      final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
      final int _cursorIndexOfReceiverId = CursorUtil.getColumnIndexOrThrow(_cursor, "receiverId");
      final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
      final int _cursorIndexOfSessionType = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionType");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createAt");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfSendState = CursorUtil.getColumnIndexOrThrow(_cursor, "sendState");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfSecret = CursorUtil.getColumnIndexOrThrow(_cursor, "secret");
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
      // The list is pre-sized to the cursor's row count, which is at most size when size is not
      // negative.
      final List<MTMsgEntity> _result = new ArrayList<MTMsgEntity>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits every row in the DESC order
      // the query produced.
      while(_cursor.moveToNext()) {
        final MTMsgEntity _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpMessageId;
        _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId);
        final SimpleUser _tmpContacts;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfContacts);
        _tmpContacts = Converters.userFromJson(_tmp);
        final long _tmpSenderId;
        _tmpSenderId = _cursor.getLong(_cursorIndexOfSenderId);
        final long _tmpReceiverId;
        _tmpReceiverId = _cursor.getLong(_cursorIndexOfReceiverId);
        final String _tmpConversationId;
        _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
        final Integer _tmpSessionType;
        if (_cursor.isNull(_cursorIndexOfSessionType)) {
          _tmpSessionType = null;
        } else {
          _tmpSessionType = _cursor.getInt(_cursorIndexOfSessionType);
        }
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final Long _tmpCreateAt;
        if (_cursor.isNull(_cursorIndexOfCreateAt)) {
          _tmpCreateAt = null;
        } else {
          _tmpCreateAt = _cursor.getLong(_cursorIndexOfCreateAt);
        }
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final Integer _tmpSendState;
        if (_cursor.isNull(_cursorIndexOfSendState)) {
          _tmpSendState = null;
        } else {
          _tmpSendState = _cursor.getInt(_cursorIndexOfSendState);
        }
        final int _tmpIsRead;
        _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead);
        final String _tmpSecret;
        _tmpSecret = _cursor.getString(_cursorIndexOfSecret);
        final String _tmpLocalId;
        _tmpLocalId = _cursor.getString(_cursorIndexOfLocalId);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final String _tmpExt;
        _tmpExt = _cursor.getString(_cursorIndexOfExt);
        _item = new MTMsgEntity(_tmpId,_tmpMessageId,_tmpContacts,_tmpSenderId,_tmpReceiverId,_tmpConversationId,_tmpSessionType,_tmpType,_tmpCreateAt,_tmpContent,_tmpSendState,_tmpIsRead,_tmpSecret,_tmpLocalId,_tmpWidth,_tmpHeight,_tmpExt);
        _result.add(_item);
      }
      // An empty list, never null, is returned when nothing matches.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<MTMsgEntity> getMessagesByConversationBefore(String conversationId, long createAt,
      long size) {
    // The comparison is strict, so rows whose createAt equals the given value are excluded. Rows
    // with a NULL createAt never satisfy "<", so they never appear in these pages.
    final String _sql = "SELECT * from message where conversationId=? And createAt < ? order by createAt DESC limit ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (conversationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, conversationId);
    }
    _argIndex = 2;
    // Placeholder order is conversationId, then the createAt bound, then the LIMIT. This must
    // match the order of the question marks in the SQL.
    _statement.bindLong(_argIndex, createAt);
    _argIndex = 3;
    _statement.bindLong(_argIndex, size);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "messageId");
      final int _cursorIndexOfContacts = CursorUtil.getColumnIndexOrThrow(_cursor, "contacts");
      final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
      final int _cursorIndexOfReceiverId = CursorUtil.getColumnIndexOrThrow(_cursor, "receiverId");
      final int _cursorIndexOfConversationId = CursorUtil.getColumnIndexOrThrow(_cursor, "conversationId");
      final int _cursorIndexOfSessionType = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionType");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createAt");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfSendState = CursorUtil.getColumnIndexOrThrow(_cursor, "sendState");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final int _cursorIndexOfSecret = CursorUtil.getColumnIndexOrThrow(_cursor, "secret");
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "localId");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfExt = CursorUtil.getColumnIndexOrThrow(_cursor, "ext");
      final List<MTMsgEntity> _result = new ArrayList<MTMsgEntity>(_cursor.getCount());
      // Each row is mapped exactly as in getMessagesByConversation, including converting contacts
      // back from JSON text.
      while(_cursor.moveToNext()) {
        final MTMsgEntity _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpMessageId;
        _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId);
        final SimpleUser _tmpContacts;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfContacts);
        _tmpContacts = Converters.userFromJson(_tmp);
        final long _tmpSenderId;
        _tmpSenderId = _cursor.getLong(_cursorIndexOfSenderId);
        final long _tmpReceiverId;
        _tmpReceiverId = _cursor.getLong(_cursorIndexOfReceiverId);
        final String _tmpConversationId;
        _tmpConversationId = _cursor.getString(_cursorIndexOfConversationId);
        final Integer _tmpSessionType;
        if (_cursor.isNull(_cursorIndexOfSessionType)) {
          _tmpSessionType = null;
        } else {
          _tmpSessionType = _cursor.getInt(_cursorIndexOfSessionType);
        }
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        final Long _tmpCreateAt;
        if (_cursor.isNull(_cursorIndexOfCreateAt)) {
          _tmpCreateAt = null;
        } else {
          _tmpCreateAt = _cursor.getLong(_cursorIndexOfCreateAt);
        }
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final Integer _tmpSendState;
        if (_cursor.isNull(_cursorIndexOfSendState)) {
          _tmpSendState = null;
        } else {
          _tmpSendState = _cursor.getInt(_cursorIndexOfSendState);
        }
        final int _tmpIsRead;
        _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead);
        final String _tmpSecret;
        _tmpSecret = _cursor.getString(_cursorIndexOfSecret);
        final String _tmpLocalId;
        _tmpLocalId = _cursor.getString(_cursorIndexOfLocalId);
        final int _tmpWidth;
        _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
        final int _tmpHeight;
        _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
        final String _tmpExt;
        _tmpExt = _cursor.getString(_cursorIndexOfExt);
        _item = new MTMsgEntity(_tmpId,_tmpMessageId,_tmpContacts,_tmpSenderId,_tmpReceiverId,_tmpConversationId,_tmpSessionType,_tmpType,_tmpCreateAt,_tmpContent,_tmpSendState,_tmpIsRead,_tmpSecret,_tmpLocalId,_tmpWidth,_tmpHeight,_tmpExt);
        _result.add(_item);
      }
      // The rows come back newest first. A caller showing oldest-first must reverse the list
      // itself.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
