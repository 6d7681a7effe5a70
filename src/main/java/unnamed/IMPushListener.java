/*
 * Three callbacks for server pushes, one per kind.
 */
package unnamed;

import java.util.List;

/**
 * What the server pushes: events, new messages and notices of unread messages waiting to be pulled.
 */
public interface IMPushListener {
    void onEvent(IMEvent event);

    void onNewMessage(IMMsg msg);

    void onUnreadNotify(List<UnreadFriend> list);
}
