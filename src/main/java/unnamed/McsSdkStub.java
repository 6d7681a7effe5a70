/*
 * Binder stub whose asInterface turns an IBinder into a BundleListener. Null gives null. A local
 * object under the service descriptor that implements BundleListener is returned directly.
 * Anything else is wrapped in an McsSdkProxy.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class McsSdkStub extends Binder implements BundleListener {

    public static BundleListener asInterface(IBinder obj) {
        if ((obj == null)) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface("com.mcs.aidl.IMcsSdkService");
        if (((iin != null) && (iin instanceof BundleListener))) {
            return ((BundleListener) iin);
        }
        return new McsSdkProxy(obj);
    }

}
