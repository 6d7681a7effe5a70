/*
 * An unread-count notification built from the latest received message, whose app key it reuses.
 */
package unnamed;

public class NotifyUnreadMessage extends NotifyMessage {
    public final long sinceMsgId;
    public final int unreadCount;
    public final ReceivedMessage latestMsg;

    public NotifyUnreadMessage(long sinceMsgId, int unreadCount, ReceivedMessage lastSideMessage) {
        // lastSideMessage must be non-null, since its app key is read in the super call.
        super(0L, 3, 32, lastSideMessage.appKey);
        this.sinceMsgId = sinceMsgId;
        this.unreadCount = unreadCount;
        this.latestMsg = lastSideMessage;
    }

    @Override
    public String toString() {
        return "NotifyUnreadMessage{latestMsg=" + this.latestMsg + ", unreadCount=" + this.unreadCount + ", sinceMsgId=" + this.sinceMsgId + '}';
    }
}
