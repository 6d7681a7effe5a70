/*
 * Callbacks for connect and disconnect, each given a Context and two strings.
 */
package unnamed;

import android.content.Context;

public interface ChannelListener {
    void onConnected(Context context, String str, String str2);

    void onDisconnected(Context context, String str, String str2);
}
