/*
 * Holds a native handle with an ownership flag. destroy, also run by finalize, deletes the native
 * object once when it is owned and zeroes the handle, so repeated calls do nothing.
 */
package com.renvozo.media.mediarecord.softrecord;

public class MediaRecorderStateListener
{
    public transient long nativePointer;
    public transient boolean ownsNativePointer;

    public synchronized void destroy()
    {
        if (nativePointer != 0)
        {
            if (ownsNativePointer)
            {
                ownsNativePointer = false;
                MTMediaRecorderJNI.delete_MediaRecorderStateListener(nativePointer);
            }
            nativePointer = 0;
        }
    }

    @Override
    public void finalize()
    {
        destroy();
    }
}
