/*
 * Handler that runs on the supplied Looper and leaves each message to Handler's default handling.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class LooperHandler extends Handler
{
    public LooperHandler(LooperHandlerOwner owner, Looper looper)
    {
        super(looper);
    }

    @Override
    public void handleMessage(Message message)
    {
        super.handleMessage(message);
    }
}
