/*
 * Declares the Java side of an FFmpeg-based media reader. A static initializer loads the native
 * libraries. Private native methods, each taking a long native context, open a URL, read video
 * frames into caller-supplied arrays, query size, rotation, durations and fps, and start, pause,
 * resume or stop playback. A nested ImageReader listener forwards each image-available event to
 * native code along with its stored context.
 */
package com.renvozo.media.decoder;

import android.media.ImageReader;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 * FlyMediaReader
 * <p>
 * An FlyMediaReader represents a media doc that can be read to get video frames and audio data,
 * it based on FFmpeg.
 */
public class FlyMediaReader {
    public final static String TAG = "FlyMediaReader";

    static {
        // Runs once when the class is first loaded. A failure to load ffmpeg or aicodec is only
        // logged, so it surfaces later when a native method is called.
        try {
            System.loadLibrary("ffmpeg");
            System.loadLibrary("aicodec");
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, "System.loadLibrary failed");
            e.printStackTrace();
        }

        // On arm64-v8a the c++_shared runtime is tried first, with gnustl_shared as the fallback.
        // Other ABIs load gnustl_shared directly, and a failure there is not caught.
        if ("arm64-v8a".equals(Build.CPU_ABI)) {
            try {
                System.loadLibrary("c++_shared");
            } catch (UnsatisfiedLinkError e) {
                e.printStackTrace();
                System.loadLibrary("gnustl_shared");
            }
        } else {
            System.loadLibrary("gnustl_shared");
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Keep
    public static class ImageReaderCallBack implements ImageReader.OnImageAvailableListener {
        /**
         * This value comes from native code and is passed back unchanged on every callback.
         */
        public long mNativeCBContext;

        public ImageReaderCallBack(long nativeContext) {
            mNativeCBContext = nativeContext;
        }

        @Override
        public void onImageAvailable(ImageReader imageReader) {
            // No image handling happens in Java; the event and context go straight to the native
            // side.
            native_ImageReaderCB(mNativeCBContext);
        }

        private native void native_ImageReaderCB(long nativeContext);
    }

    /**
     * Every nativeContext argument is an opaque handle whose meaning is defined by native code.
     */
    private native long native_open(long nativeContext, String url);
    private native void native_close(long nativeContext);

    /**
     * frame and linesize are output arrays owned by the caller. size, pts and needExit are marked
     * nullable, so the caller may pass null for them.
     */
    private native long native_getVideoFrame(long nativeContext, byte[] frame, int[] linesize, int planes,
                                            @Nullable int[] size, @Nullable long[] pts, @Nullable boolean[] needExit);

    private native long native_getVideoWidth(long nativeContext);
    private native long native_getVideoHeight(long nativeContext);
    private native long native_getVideoBuffer(long nativeContext);
    private native long native_getRotation(long nativeContext);
    private native float native_getAudioDuration(long nativeContext);
    private native float native_getVideoDuration(long nativeContext);
    private native float native_getDuration(long nativeContext);
    private native float native_getFps(long nativeContext);
    private native void native_pause(long nativeContext);
    private native void native_resume(long nativeContext);
    private native void native_stop(long nativeContext);
    private native boolean native_start(long nativeContext);
}
