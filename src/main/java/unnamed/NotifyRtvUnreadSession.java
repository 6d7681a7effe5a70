/*
 * Immutable notification carrying a session's unread count, a since and max message id, and the
 * latest operation, printed by toString.
 */
package unnamed;

public class NotifyRtvUnreadSession extends NotifyBase
{
    public final int latestOperation;
    public final long maxMsgId;
    public final long sinceMsgId;
    public final int unreadCount;
    
    public NotifyRtvUnreadSession(long mid, long millisTime, int recipientType, String recipientId, int latestOperation, long sinceMsgId, long maxMsgId, int unreadCount)
    {
        // Passes fixed values 0L, 87 and 1 to the base constructor along with the message id, time
        // and recipient; only the fields of this class appear in toString.
        super(0L, 87, mid, millisTime, recipientType, recipientId, 1);
        this.latestOperation = latestOperation;
        this.maxMsgId = maxMsgId;
        this.sinceMsgId = sinceMsgId;
        this.unreadCount = unreadCount;
    }

    @Override
    public String toString()
    {
        return "NotifyRtvUnreadSession{sinceMsgId=" + this.sinceMsgId + ", maxMsgId=" + this.maxMsgId + ", unreadCount=" + this.unreadCount + ", latestOperation=" + this.latestOperation + '}';
    }
}
