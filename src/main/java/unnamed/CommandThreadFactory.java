/*
 * Creates each camera command executor thread with the fixed name CameraCommandExecutor, so they
 * are easy to find.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.concurrent.ThreadFactory;

public class CommandThreadFactory implements ThreadFactory {

    public CommandThreadFactory(DeviceStateCallback stateCallback) {
    }

    @Override
    public Thread newThread(@NonNull Runnable r) {
        return new Thread(r, "CameraCommandExecutor");
    }
}
