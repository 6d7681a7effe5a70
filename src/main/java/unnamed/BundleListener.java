/*
 * Interface with one send call that passes a Bundle and may throw RemoteException.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface BundleListener extends IInterface {
    void send(Bundle data) throws RemoteException;
}
