/*
 * Copies a setting's numeric value into SyncMonitor's state whenever observed content changes;
 * once the state is non-zero it stops observing and, if connected, asks the owner to retry
 * syncing.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

public class ContentChangeObserver extends ContentObserver {
    public final SyncMonitor owner;

    public ContentChangeObserver(SyncMonitor owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Integer.valueOf throws NumberFormatException if the value is not numeric.
        SyncMonitor.setState(owner, Integer.valueOf(SettingsReader.read(SyncMonitor.getContext(owner)).getValue()));

        // 状态不为 0 时解除 Observer, 网络可用则重试同步
        if (SyncMonitor.getState(owner).intValue() != 0) {
            SyncMonitor.getContext(owner).getContentResolver().unregisterContentObserver(this);

            if (ConnectionChecker.isConnected(SyncMonitor.getContext(owner))) {
                owner.retrySync();
            }
        }
    }
}
