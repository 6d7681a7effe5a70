/*
 * Room data-access interface for stored chat messages. Rows are inserted one at a time, marked
 * read or deleted either singly by message id or all together by conversation id, and read back
 * either singly or as lists capped at size rows.
 */
package unnamed;

import androidx.room.Dao;

import com.renvozo.hilight.data.entity.MTMsgEntity;

import java.util.List;

/**
 * The message table; MessageDaoImpl holds the SQL. Lists are newest first.
 */
@Dao
public interface MessageDao {
    void insert(MTMsgEntity msg);

    void setReadByMessageId(long messageId, int isRead);

    void setReadByConversation(String conversationId, int isRead);

    void deleteByMessageId(long messageId);

    void deleteByConversation(String conversationId);

    MTMsgEntity getByMessageId(long messageId);

    MTMsgEntity getLatestByConversation(String conversationId);

    List<MTMsgEntity> getMessagesByConversation(String conversationId, long size);

    List<MTMsgEntity> getMessagesByConversationBefore(String conversationId, long createAt, long size);
}
