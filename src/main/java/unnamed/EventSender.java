/*
 * Callback that sends one event, with string parameters, on behalf of an account.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;

public interface EventSender {
    void send(Context context, String eventId, HashMap<String, String> params, String account);
}
