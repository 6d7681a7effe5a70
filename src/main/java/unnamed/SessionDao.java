/*
 * Room DAO interface for the session table; SessionDaoImpl backs every method with plain SQL and
 * its own row mapping.
 */
package unnamed;

import androidx.room.Dao;

import com.renvozo.hilight.data.entity.SessionEntity;

import java.util.List;

/**
 * The session table: one row per conversation, with its last message embedded. Lists are newest
 * last message first.
 */
@Dao
public interface SessionDao {
    void insert(SessionEntity session);

    /**
     * Writes the whole session through the same INSERT OR REPLACE as insert.
     */
    void updateAll(SessionEntity session);

    SessionEntity findByConversationId(String sessionId);

    /** The sessions before createTime; all from the newest when createTime is null or not positive. */
    List<SessionEntity> querySessions(Long createTime, long count);

    /**
     * uid is a LIKE pattern used as given; the second overload also keeps only sessions whose
     * createAt is below createAt.
     */
    List<SessionEntity> getSessionsLikeUid(String uid, long count);

    List<SessionEntity> getSessionsLikeUid(String uid, long createAt, long count);

    /**
     * Sum of unreadCount over all sessions.
     */
    int queryUnreadCount();

    void delete(String sessionId);

    void clearAll();

    void updateUnreadCount(String sessionId, int count);

    void updateLastMessage(String sessionId, String content);

    void updateStatus(String sessionId, String connectTime, int status);
}
