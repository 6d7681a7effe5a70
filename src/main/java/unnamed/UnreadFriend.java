/*
 * Built from unread session metadata: the latest notification wrapped as an IMMsg, and the unread
 * count.
 */
package unnamed;

import com.renvozo.library.im.protobuf.Message$UnreadSessionMeta;

/**
 * A contact with unread messages: the latest of them, and how many there are.
 */
public class UnreadFriend {
    private final IMMsg msg;
    private final long seq;

    public UnreadFriend(Message$UnreadSessionMeta meta) {
        this.msg = new IMMsg(meta.getLatestSendnotification());
        // seq holds the unread count, not a sequence number.
        this.seq = meta.getUnreadCount();
    }

    public IMMsg getMsg() {
        return msg;
    }

    public long getSeq() {
        return seq;
    }

    @Override
    public String toString() {
        return "UnreadFriend{msg=" + msg + ", seq=" + seq + "}";
    }
}
