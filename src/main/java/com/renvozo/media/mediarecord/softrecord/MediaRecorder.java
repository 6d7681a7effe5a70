/*
 * Wraps a native recorder object reached through a handle: each Java method passes the handle and
 * this instance to a JNI call and returns the native int status unchanged. postInfo turns event
 * codes into listener callbacks that are posted to the main thread. The handle is either created
 * by the no-argument constructor or adopted from a caller. destroy, or finalization, frees it once
 * and only when this object owns it. The native library is loaded in the static initializer,
 * before any JNI call from this class can run.
 */
package com.renvozo.media.mediarecord.softrecord;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Keep;

import java.lang.ref.WeakReference;

import unnamed.NativeLibLoader1;

public class MediaRecorder
{
    /**
     * Native handle passed as the first argument of every JNI call; it is zero after destroy.
     */
    public transient long nativePointer;
    /**
     * When true, destroy deletes the native object; when false, the handle is only forgotten and
     * the native object is left to whoever created it.
     */
    public transient boolean ownsNativePointer;
    /**
     * Shared by all recorders, so listener callbacks run on the main looper whatever thread calls
     * postInfo.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public RecordListener listener;

    /**
     * Static switch: when true, postInfo returns at once for every recorder, so no callbacks are
     * delivered.
     */
    public static boolean callbacksDisabled = false;

    static
    {
        NativeLibLoader1.load();
    }

    public MediaRecorder(long cPointer, boolean cMemoryOwn)
    {
        ownsNativePointer = cMemoryOwn;
        nativePointer = cPointer;
    }

    public interface RecordListener
    {
        void onRecordBegin(MediaRecorder recorder);

        void onRecordEnd(MediaRecorder recorder);

        void onError(MediaRecorder recorder);

        void  onInfo(MediaRecorder recorder, int kind);
    }

    public MediaRecorder()
    {
        // Allocates a fresh native recorder and marks it owned, so destroy will delete it.
        this(MTMediaRecorderJNI.new_MediaRecorder(), true);
    }

    /**
     * Synchronized and idempotent: ownership is cleared before the delete and the handle is zeroed
     * after it, so a second call, e.g. from finalize after an explicit destroy, finds zero and
     * does nothing.
     */
    public synchronized void destroy()
    {
        if (nativePointer != 0)
        {
            if (ownsNativePointer)
            {
                ownsNativePointer = false;
                MTMediaRecorderJNI.delete_MediaRecorder(nativePointer);
            }
            nativePointer = 0;
        }
    }

    public RecordListener getListener2()
    {
        return listener;
    }

    public int init()
    {
        Log.d("MediaRecorder", "Init MediaRecord");
        return MTMediaRecorderJNI.MediaRecorder_init(nativePointer, this);
    }

    public int release()
    {
        return MTMediaRecorderJNI.MediaRecorder_release(nativePointer, this);
    }

    public int start()
    {
        Log.d("MediaRecorder", "Start record");
        return MTMediaRecorderJNI.MediaRecorder_start(nativePointer, this);
    }

    public int stop()
    {
        return MTMediaRecorderJNI.MediaRecorder_stop(nativePointer, this);
    }

    public int prepare()
    {
        Log.d("MediaRecorder", "MediaRecord prepare");
        return MTMediaRecorderJNI.MediaRecorder_prepare(nativePointer, this);
    }

    public int setRecordFile(String recordFileName)
    {
        return MTMediaRecorderJNI.MediaRecorder_setRecordFile(nativePointer, this, recordFileName);
    }

    public int setInAudioParam(int audioSampleFormat, int i, int audioSampleRate)
    {
        return MTMediaRecorderJNI.MediaRecorder_setInAudioParam(nativePointer, this, audioSampleFormat, i, audioSampleRate);
    }

    public int setInVideoParam(int videoSampleFormat, int i, int videoSampleRate)
    {
        return MTMediaRecorderJNI.MediaRecorder_setInVideoParam(nativePointer, this, videoSampleFormat, i, videoSampleRate);
    }

    public int setOutAudioParam(int audioSampleFormat, int i, int audioSampleRate)
    {
        return MTMediaRecorderJNI.MediaRecorder_setOutAudioParam(nativePointer, this, audioSampleFormat, i, audioSampleRate);
    }

    public int setOutVideoParam(int videoSampleFormat, int i)
    {
        return MTMediaRecorderJNI.MediaRecorder_setOutVideoParam(nativePointer, this, videoSampleFormat, i);
    }

    public int setVideoBitRate(int i)
    {
        return MTMediaRecorderJNI.MediaRecorder_setVideoBitRate(nativePointer, this, i);
    }

    public int setKeyFrameInterval(int keyFrame)
    {
        return MTMediaRecorderJNI.MediaRecorder_setKeyFrameInterval(nativePointer, this, keyFrame);
    }

    public int setVideoRotate(int videoRotateDegree)
    {
        return MTMediaRecorderJNI.MediaRecorder_setVideoRotate(nativePointer, this, videoRotateDegree);
    }

    public int setCropRegion(int x, int y, int i, int videoSampleRate)
    {
        return MTMediaRecorderJNI.MediaRecorder_setCropRegion(nativePointer, this, x, y, i, videoSampleRate);
    }

    public void setListener(RecordListener recordListener)
    {
        listener = recordListener;
    }

    /**
     * Logs the size and index before forwarding; the audio data comes as a Java array, while the
     * video buffer is passed as a raw native address.
     */
    public int writeData(byte[] audioBuffer, long size, int i, long videoBufferPtr)
    {
        Log.d("MediaRecorder", "Write data  size " + size + " index " + i);
        return MTMediaRecorderJNI.MediaRecorder_writeData(nativePointer, this, audioBuffer, size, i, videoBufferPtr);
    }

    public int setRecordPitch(float pitch)
    {
        Log.d("MediaRecorder", "set pitch " + pitch);
        return MTMediaRecorderJNI.MediaRecorder_setRecordPitch(nativePointer, this, pitch);
    }

    public int setRecordRate(float rate)
    {
        return MTMediaRecorderJNI.MediaRecorder_setRecordRate(nativePointer, this, rate);
    }

    /**
     * Releases the native object if the caller never called destroy.
     */
    @Override
    public void finalize()
    {
        destroy();
    }

    @Keep
    public void postInfo(int kind, final int arg)
    {
        if (callbacksDisabled) return;
        final WeakReference<RecordListener> listenerRef;
        // The listener is read under the class lock and captured once, so this event goes to the
        // listener that was set when postInfo ran.
        synchronized (MediaRecorder.class)
        {
            if (getListener2() == null)
            {
                Log.e("MediaRecorder", "_postInfo getListener() == null return");
                return;
            }
            // Each posted task re-reads this reference when it runs and skips the callback if the
            // reference has been cleared.
            listenerRef = new WeakReference<RecordListener>(getListener2());
        }

        Log.e("MediaRecorder", "what " + kind);
        if (kind == 1)
        {
            if (listenerRef.get() != null)
            {
                mainHandler.post(new Runnable()
                {
                    public void run()
                    {
                        final RecordListener listener = listenerRef.get();

                        if (listener != null)
                        {
                            Log.i("MediaRecorder", "Media record begin");
                            listener.onRecordBegin(MediaRecorder.this);
                        }
                    }
                });
            }
        } else if (kind == 2)
        {
            if (listenerRef.get() != null)
            {
                mainHandler.post(new Runnable()
                {
                    public void run()
                    {
                        final RecordListener listener = listenerRef.get();
                        if (listener != null)
                        {
                            // arg is forwarded as the info kind, e.g. postInfo(2, 7) calls
                            // onInfo(this, 7) on the main thread.
                            listener.onInfo(MediaRecorder.this, arg);
                        }
                    }
                });
            }
        } else if (kind == 4)
        {
            if (listenerRef.get() != null)
            {
                mainHandler.post(new Runnable()
                {
                    public void run()
                    {
                        final RecordListener listener = listenerRef.get();
                        if (listener != null)
                        {
                            listener.onError(MediaRecorder.this);
                        }
                    }
                });
            }
        } else if (kind == 3)
        {
            if (listenerRef.get() != null)
            {
                mainHandler.post(new Runnable()
                {
                    public void run()
                    {
                        final RecordListener listener = listenerRef.get();

                        if (listener != null)
                        {
                            Log.i("MediaRecorder", "Media record end");
                            listener.onRecordEnd(MediaRecorder.this);
                        }
                    }
                });
            }
        }
    }
}
