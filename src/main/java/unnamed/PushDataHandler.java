/*
 * PushSender that forwards channel-name lookups to the PushClient singleton and packet dispatch to
 * the SyncMonitor singleton, both obtained with the stored context.
 */
package unnamed;

import android.content.Context;

public class PushDataHandler implements PushSender {
    public Context context;

    public PushDataHandler(Context context) {
        this.context = context;
    }


    @Override
    public String getChannelName() {
        return PushClient.getInstance(this.context).getChannelName();
    }


    @Override
    public void dispatch(com.xiaomi.push.in container, com.xiaomi.push.ho originPacket, com.xiaomi.push.ib errorCode) {
        SyncMonitor.getInstance(this.context).dispatch(container, originPacket, errorCode);
    }
}
