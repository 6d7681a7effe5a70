/*
 * Connects an Android service binding to a LooperHandlerOwner. On connect, the binder is wrapped
 * in a Messenger, the binding flag is cleared and the owner's queued messages are sent through it
 * while the owner's monitor is held. On disconnect, the messenger is dropped and the binding flag
 * is cleared, this time without taking the lock.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.List;

public class MessengerServiceConnection implements ServiceConnection {
    public final LooperHandlerOwner looperHandlerOwner;

    public MessengerServiceConnection(final LooperHandlerOwner looperHandlerOwner) {
        this.looperHandlerOwner = looperHandlerOwner;
    }

    @Override
    public void onServiceConnected(final ComponentName componentName, final IBinder iBinder) {
        synchronized (this.looperHandlerOwner) {
            LooperHandlerOwner.setMessenger(this.looperHandlerOwner, new Messenger(iBinder));
            LooperHandlerOwner.setBinding(this.looperHandlerOwner, false);

            for (final Message message : (List<Message>) LooperHandlerOwner.getPendingMessages(this.looperHandlerOwner)) {
                // A failed send is logged and the remaining messages are still tried. The queue is
                // cleared afterwards either way, so failed messages are not retried.
                try {
                    LooperHandlerOwner.getMessenger(this.looperHandlerOwner).send(message);
                }
                catch (RemoteException e) {
                    AccountLogger.log(e);
                }
            }
            LooperHandlerOwner.getPendingMessages(this.looperHandlerOwner).clear();
        }
    }

    @Override
    public void onServiceDisconnected(final ComponentName componentName) {
        LooperHandlerOwner.setMessenger(this.looperHandlerOwner, null);
        LooperHandlerOwner.setBinding(this.looperHandlerOwner, false);
    }
}
