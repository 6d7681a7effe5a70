/*
 * The only callback passes the Event$KickedOut message on to the implementer.
 */
package unnamed;

import com.renvozo.library.im.protobuf.Event$KickedOut;

/**
 * Told when the server signs this client out (another login, blocked, or admin).
 */
public interface KickOutListener {
    void onKickOut(Event$KickedOut kickOutEvent);
}
