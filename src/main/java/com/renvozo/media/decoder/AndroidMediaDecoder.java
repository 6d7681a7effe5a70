/*
 * Decodes video with a MediaCodec that renders into an external OES texture through a
 * SurfaceTexture, on a private EGL context backed by a 1x1 pbuffer. configure(format) first probes
 * the format on a throwaway codec and then creates mDecoder. codecOpen builds EGL, makes it
 * current, creates the texture, SurfaceTexture and Surface, and starts the decoder on that
 * Surface. Each frame then goes through dequeueInputBuffer, setInputBuffer, queueInputBuffer and
 * dequeueOutputBuffer, and finally releaeOutputBuffer(true) waits for onFrameAvailable and latches
 * the image. All calls report integer MM_* codes and share state through public fields; codecClose
 * tears everything down.
 */
package com.renvozo.media.decoder;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;
import android.util.Log;
import android.view.Surface;

import androidx.annotation.Keep;

import java.io.IOException;
import java.nio.ByteBuffer;

@Keep
public class AndroidMediaDecoder implements SurfaceTexture.OnFrameAvailableListener {
    final public static String TAG = "AndroidMediaDecoder";
    /**
     * This flag gates the per-frame debug logs in onFrameAvailable and flushBuffer.
     */
    final public static boolean VERBOSE = true;

    /**
     * Both timeouts are in microseconds. The input wait is multiplied by 10 until the first output
     * frame has been seen.
     */
    final public static long DEQUEUQ_INPUT_TIMEOUT_US = 10000;
    final public static long DEQUEUQ_OUTPUT_TIMEOUT_US = 100;

    /**
     * mOutputBufferId is set to this value after a status code or a release. releaeOutputBuffer
     * skips the codec call only for this value.
     */
    final public static int INVALID_VALUE = -1000;

    /**
     * Most public methods return these codes. MM_EAGAIN asks the caller to retry, and
     * MM_DECODER_CHANGED reports a new output format.
     */
    final public static int MM_OK = 0;
    final public static int MM_ERROR = -1;
    final public static int MM_EAGAIN = -11;
    final public static int MM_END_OF_STREAM = -12;
    final public static int MM_DECODER_NOT_OPENED = -13;
    final public static int MM_DECODER_CHANGED = -15;

    /**
     * configure creates this decoder; codecOpen configures and starts it, and codecClose releases
     * it and sets it to null.
     */
    public MediaCodec mDecoder = null;
    public MediaFormat mMediaFormat = null;
    /**
     * This is allocated in codecOpen and filled by each dequeueOutputBuffer call.
     */
    public MediaCodec.BufferInfo mBufferInfo = null;

    /**
     * These arrays are filled only below API 21; on newer APIs buffers are fetched by index
     * instead.
     */
    public ByteBuffer[] mInputBuffers = null;
    public ByteBuffer[] mOutputBuffers = null;

    /**
     * This is set only after start() succeeds. The dequeue, queue and setInputBuffer calls refuse
     * to run while it is false.
     */
    public boolean mCodecOpened = false;
    /**
     * This is set once an output buffer with data arrives. It selects the shorter input timeout
     * and enables flushBuffer.
     */
    public boolean mOutputFirstFrame = false;

    /**
     * configure rounds both dimensions down to even values.
     */
    public int mWidth = 0;
    public int mHeight = 0;
    public int mColorFormat = -1;   // put color format parsed from mMediaFormat

    /**
     * Input staging state: dequeueInputBuffer supplies the index and buffer, setInputBuffer fills
     * the data and metadata, and queueInputBuffer submits them.
     */
    public int mInputBufferId = -1;
    public ByteBuffer mInputBuffer = null;
    public int mInputBufferOffset = 0;
    public int mInputBufferSize = 0;
    public long mInputBufferTimeUs = 0;
    public int mInputBufferFlags = 0;

    /**
     * dequeueOutputBuffer copies these from mBufferInfo for real buffers; the id is reset to
     * INVALID_VALUE after a release.
     */
    public int mOutputBufferId = -1;
    public ByteBuffer mOutputBuffer = null;
    public int mOutputBufferOffset = 0;
    public int mOutputBufferSize = 0;
    public long mOutputBufferTimeUs = 0;
    public int mOutputBufferFlags = 0;

    //------------ for SurfaceTexture mode
    public float[] mOutputMatrix = new float[16];
    /**
     * This holds the texture name created in setup. A value of 0 means there is no texture, and
     * release uses that to decide whether to delete it.
     */
    public int[] mCreateTexture = new int[1];
    public int mOutputTexture = 0;

    public Surface mSurface = null;
    public SurfaceTexture mSurfaceTexture = null;

    /**
     * Because this is static, one share context applies to every instance. eglSetup passes it as
     * the share_context argument, so the decoder's context joins that context's share group.
     */
    public static EGLContext mSharedContext = EGL14.EGL_NO_CONTEXT;

    public EGLDisplay mEGLDisplay = EGL14.EGL_NO_DISPLAY;
    public EGLContext mEGLContext = EGL14.EGL_NO_CONTEXT;
    public EGLSurface mEGLSurface = EGL14.EGL_NO_SURFACE;

    /**
     * onFrameAvailable sets mFrameAvailable and notifies; awaitNewImage waits on this lock and
     * clears the flag.
     */
    public Object mFrameSyncObject = new Object();     // guards mFrameAvailable
    public boolean mFrameAvailable = false;
    //------------

    private void checkEglError(String msg) {
        int error;
        // This only logs the error; callers still decide failure from their own return values.
        if ((error = EGL14.eglGetError()) != EGL14.EGL_SUCCESS) {
            Log.e(TAG, msg + ": EGL error: 0x" + Integer.toHexString(error));
        }
    }

    public static void createTex(int[] texs, int texTarget, int wrap, int filter) {
        // Generates texs.length names and gives each the same wrap and filter settings on
        // texTarget. The last texture stays bound.
        GLES20.glGenTextures(texs.length, texs, 0);
        for (int tex : texs) {
            GLES20.glBindTexture(texTarget, tex);
            GLES20.glTexParameteri(texTarget, GLES20.GL_TEXTURE_WRAP_S, wrap);
            GLES20.glTexParameteri(texTarget, GLES20.GL_TEXTURE_WRAP_T, wrap);
            GLES20.glTexParameteri(texTarget, GLES20.GL_TEXTURE_MIN_FILTER, filter);
            GLES20.glTexParameteri(texTarget, GLES20.GL_TEXTURE_MAG_FILTER, filter);
        }
    }

    private int eglSetup() {
        // Returns 0 on success or -1 on failure. Objects created before a failure stay in the
        // fields for release to destroy.
        mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (mEGLDisplay == EGL14.EGL_NO_DISPLAY) {
            Log.e(TAG, "unable to get EGL14 display");
            return -1;
        }
        final int[] versions = new int[2];
        // The versions array receives the major version at index 0 and the minor version at index
        // 1.
        if (!EGL14.eglInitialize(mEGLDisplay, versions, 0, versions, 1)) {
            mEGLDisplay = null;
            Log.e(TAG, "unable to initialize EGL14");
            return -1;
        }
        // Configure EGL for pbuffer and OpenGL ES 2.0, RGBA8888.
        final int attrib_list[] = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE
        };
        // Only one matching config is requested, and configs[0] is used for both the context and
        // the pbuffer.
        final EGLConfig[] configs = new EGLConfig[1];
        final int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(mEGLDisplay, attrib_list, 0, configs, 0, configs.length,
                numConfigs, 0)) {
            Log.e(TAG, "unable to find RGB888+recordable ES2 EGL config");
            return -1;
        }
        // Configure context for OpenGL ES 2.0.
        final int[] attrib2_list = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL14.EGL_NONE
        };
        // The share context is getSharedContext(), which is EGL_NO_CONTEXT unless setSharedContext
        // was called before codecOpen.
        mEGLContext = EGL14.eglCreateContext(mEGLDisplay, configs[0],
                getSharedContext(), attrib2_list, 0);
        checkEglError("eglCreateContext");
        if (mEGLContext == null) {
            Log.e(TAG, "null context");
            return -1;
        }
        // A 1x1 pbuffer is enough because frames go to the SurfaceTexture, not to this surface.
        // The pbuffer only lets the context be made current.
        final int surfaceAttribs[] = {
                EGL14.EGL_WIDTH, 1,
                EGL14.EGL_HEIGHT, 1,
                EGL14.EGL_NONE
        };
        mEGLSurface = EGL14.eglCreatePbufferSurface(mEGLDisplay, configs[0],
                surfaceAttribs, 0);
        checkEglError("eglCreatePbufferSurface");
        if (mEGLSurface == null) {
            Log.e(TAG, "surface was null");
            return -1;
        }
        return 0;
    }

    //==============================================================================================
    public static EGLContext getSharedContext() {
        return mSharedContext;
    }

    /**
     * This affects only later eglSetup calls, so it must be set before codecOpen to take effect.
     */
    public static void setSharedContext(EGLContext sharedContext) {
        mSharedContext = sharedContext;
    }

    private int setup() {
        // These GL calls need a current context, which codecOpen provides by calling makeCurrent
        // before setup. Frames rendered to mSurface reach the texture, and this object is notified
        // through onFrameAvailable.
        createTex(mCreateTexture, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_LINEAR);
        mOutputTexture = mCreateTexture[0];
        Log.d(TAG, "createExternalOESTex " + mOutputTexture);

        mSurfaceTexture = new SurfaceTexture(mOutputTexture);
        mSurfaceTexture.setOnFrameAvailableListener(this);
        checkEglError("new SurfaceTexture");

        mSurface = new Surface(mSurfaceTexture);

        return 0;
    }

    public int awaitNewImage() {
        // Waits at most 33 ms for a frame signal. On timeout it returns MM_EAGAIN and leaves the
        // texture and matrix unchanged.
        final int TIMEOUT_MS = 33;

        synchronized (mFrameSyncObject) {
            // The loop is skipped when a signal arrived before this call, so a frame that is
            // already pending is consumed at once.
            while (!mFrameAvailable) {
                try {
                    // Wait for onFrameAvailable() to signal us.  Use a timeout to avoid
                    // stalling if it doesn't arrive.
                    mFrameSyncObject.wait(TIMEOUT_MS);
                    if (!mFrameAvailable) {
                        mFrameAvailable = false;
                        return MM_EAGAIN;
                    }
                } catch (InterruptedException ie) {
                    // An interrupt is rethrown unchecked instead of being reported as a status
                    // code.
                    throw new RuntimeException(ie);
                }
            }
            // Clearing the flag consumes the signal, so the next call waits for a newer frame.
            mFrameAvailable = false;
        }

        // Latch the data.
        checkEglError("before updateTexImage");
        try {
            // updateTexImage latches the newest frame into mOutputTexture and needs the EGL
            // context current on this thread. getTransformMatrix fills mOutputMatrix with the 4x4
            // matrix for sampling that frame.
            mSurfaceTexture.updateTexImage();
            mSurfaceTexture.getTransformMatrix(mOutputMatrix);
        } catch (Throwable e) {
            e.printStackTrace();
            Log.d(TAG, TAG + "::updateTexImage---ERROR:" + e.toString());

            return MM_ERROR;
        }

        return MM_OK;
    }

    //==============================================================================================
    /**
     * Closes the codec.
     *
     * @return 0 if ok, -1 if failed, -13 if no decoder.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @SuppressWarnings("deprecation")
    public int codecClose() {
        Log.d(TAG, "codecClose");

        // Returns MM_DECODER_NOT_OPENED when configure never created a decoder or when an earlier
        // close already cleared it.
        if (mDecoder == null)
            return MM_DECODER_NOT_OPENED;

        try {
            // On any failure the codec, GL and EGL resources are still released.
            mDecoder.flush();
            mDecoder.stop();
            mDecoder.release();
            mDecoder = null;
        } catch (Throwable e) {
            // release() is retried on its own so the codec is freed even when flush or stop threw.
            try {
                mDecoder.release();
            } catch (Throwable t) {
                Log.e(TAG, TAG + "::codecClose release---ERROR:" + t.toString());
            }
            mDecoder = null;

            release();

            mCodecOpened = false;

            e.printStackTrace();
            Log.e(TAG, TAG + "::codecClose----ERROR:" + e.toString());

            return MM_ERROR;
        }

        // Destroys the Surface, SurfaceTexture, texture and EGL objects that codecOpen created.
        release();

        // The format and buffer info are cleared only on the success path; the next open starts
        // again with configure.
        mMediaFormat = null;
        mBufferInfo = null;

        mCodecOpened = false;

        Log.d(TAG, TAG + "::codecClose---END");

        return MM_OK;
    }

    /**
     * Opens codec.
     *
     * @return 0 if ok, -1 if failed, -13 if no decoder.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @SuppressWarnings("deprecation")
    public int codecOpen() {
        Log.d(TAG, "codecOpen");

        // Fails with MM_DECODER_NOT_OPENED unless configure has created mDecoder.
        if (mDecoder == null)
            return MM_DECODER_NOT_OPENED;

        // The order is required. The EGL context must be current before setup creates the GL
        // texture, and mSurface must exist before configure binds the decoder to it.
        if (eglSetup() != 0) {
            return MM_ERROR;
        }
        if (makeCurrent() != 0) {
            return MM_ERROR;
        }
        if (setup() != 0) {
            return MM_ERROR;
        }

        try {
            // Passing mSurface makes decoded frames go to the SurfaceTexture instead of to
            // readable output buffers.
            mDecoder.configure(mMediaFormat, mSurface, null, 0);
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(TAG, TAG + "::configure---ERROR:" + e.toString());

            // When configure fails, only the GL and EGL objects are released; mDecoder is kept.
            release();

            return MM_ERROR;
        }

        mBufferInfo = new MediaCodec.BufferInfo();

        try {
            mDecoder.start();

            // Below API 21 buffers are reached through these arrays, while newer APIs use
            // getInputBuffer by index.
            if (Build.VERSION.SDK_INT < 21) {
                mInputBuffers = mDecoder.getInputBuffers();
                mOutputBuffers = mDecoder.getOutputBuffers();
            }

            mCodecOpened = true;
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(TAG, TAG + "::codecOpen---ERROR:" + e.toString());

            // When start fails, the decoder and the GL and EGL objects are all released, so a
            // retry must call configure again.
            mDecoder.release();
            mDecoder = null;

            mCodecOpened = false;

            release();

            return MM_ERROR;
        }

        return MM_OK;
    }

    /**
     * Configures codec.
     *
     * @param format media format which is set by native
     * @return 0 if ok, -1 if failed.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @SuppressWarnings("deprecation")
    public int configure(MediaFormat format) {
        // Requires API 21 or later and a non-null format; otherwise it returns MM_ERROR without
        // touching mDecoder.
        if (Build.VERSION.SDK_INT < 21 || format == null)
            return MM_ERROR;

        // set format at first
        mMediaFormat = format;

        // get mime type
        String mime = null;
        mime = mMediaFormat.getString(MediaFormat.KEY_MIME);
        if (mime == null)
            return MM_ERROR;

        // try to configure codec
        MediaCodec codec = null;
        // A throwaway codec is created and configured without a surface to check that this device
        // accepts the format. It is released on both the success and failure paths.
        try {
            codec = MediaCodec.createDecoderByType(mime);
        } catch (IOException e) {
            e.printStackTrace();
            return MM_ERROR;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return MM_ERROR;
        }

        try {
            codec.configure(mMediaFormat, null, null, 0);
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(TAG, TAG + "::tryConfigDecoder---ERROR:" + e.toString());

            codec.release();

            return MM_ERROR;
        }

        codec.release();

        try {
            // mDecoder is created here but not configured; codecOpen configures it with the output
            // Surface.
            mDecoder = MediaCodec.createDecoderByType(mime);
        } catch (IOException e) {
            e.printStackTrace();
            return MM_ERROR;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return MM_ERROR;
        }

        mWidth = mMediaFormat.getInteger(MediaFormat.KEY_WIDTH);
        mHeight = mMediaFormat.getInteger(MediaFormat.KEY_HEIGHT);

        // Shifting right then left by one clears the lowest bit, rounding down to an even value.
        // For example, 1081 becomes 1080 and 1080 stays 1080.
        mWidth = (mWidth >> 1) << 1;    //align
        mHeight = (mHeight >> 1) << 1;  //align

        return MM_OK;
    }

    /**
     * Dequeues an input buffer.
     *
     * @return 0 if ok, -1 if failed.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @SuppressWarnings("deprecation")
    public int dequeueInputBuffer() {
        if (!mCodecOpened)
            return MM_DECODER_NOT_OPENED;

        try {
            // Before the first output frame the wait is 10 * 10000 = 100000 us; after it the wait
            // is 10000 us.
            if (!mOutputFirstFrame) {
                mInputBufferId = mDecoder.dequeueInputBuffer(DEQUEUQ_INPUT_TIMEOUT_US * 10);   // first frame
            } else {
                mInputBufferId = mDecoder.dequeueInputBuffer(DEQUEUQ_INPUT_TIMEOUT_US);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.d(TAG, TAG + "::dequeueInputBuffer---ERROR:" + e.toString());

            return MM_ERROR;
        }

        // A negative id means no buffer freed up within the timeout. That case returns MM_EAGAIN
        // with mInputBuffer set to null.
        if (mInputBufferId >= 0) {
            // mInputBufferId >= 0 means more buffers to submit
            if (Build.VERSION.SDK_INT < 21) {
                mInputBuffer = mInputBuffers[mInputBufferId];
            } else {
                mInputBuffer = mDecoder.getInputBuffer(mInputBufferId);
            }
            // clear() sets position to 0 and limit to capacity, so setInputBuffer writes from the
            // start.
            mInputBuffer.clear();
        } else {
            Log.d(TAG, TAG + " dequeueInputBuffer error");
            mInputBuffer = null;

            return MM_EAGAIN;
        }

        return MM_OK;
    }

    /**
     * Dequeues an output buffer.
     *
     * @return 0 if ok, -1 if failed.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @SuppressWarnings("deprecation")
    public int dequeueOutputBuffer() {
        if (!mCodecOpened)
            return MM_DECODER_NOT_OPENED;

        try {
            // Waits at most 100 us for an output buffer.
            mOutputBufferId = mDecoder.dequeueOutputBuffer(mBufferInfo, DEQUEUQ_OUTPUT_TIMEOUT_US);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.d(TAG, TAG + "::dequeueOutputBuffer---ERROR:" + e.toString());

            return MM_ERROR;
        }

        int result = MM_OK;

        // Negative values are MediaCodec status codes, not buffer indices. Each maps to an MM_*
        // result, and INVALID_VALUE is stored so releaeOutputBuffer leaves the codec alone.
        switch (mOutputBufferId) {
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                mMediaFormat = mDecoder.getOutputFormat();
                // The new output format replaces mMediaFormat, and its color format is cached in
                // mColorFormat.
                mColorFormat = mMediaFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);

                mOutputBufferId = INVALID_VALUE;    // INFO_OUTPUT_FORMAT_CHANGED is a status not a buffer id
                mOutputBuffer = null;

                result = MM_DECODER_CHANGED;

                break;

            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                // Below API 21 the output array has to be refetched after this status.
                if (Build.VERSION.SDK_INT < 21) {
                    mOutputBuffers = mDecoder.getOutputBuffers();
                }

                mOutputBufferId = INVALID_VALUE;    // INFO_OUTPUT_BUFFERS_CHANGED is a status not a buffer id
                mOutputBuffer = null;

                result = MM_EAGAIN;

                break;

            case MediaCodec.INFO_TRY_AGAIN_LATER:
                mOutputBufferId = INVALID_VALUE;    // INFO_TRY_AGAIN_LATER is a status not a buffer id
                mOutputBuffer = null;

                result = MM_EAGAIN;

                break;

            default:
                // The real buffer index stays in mOutputBufferId in every branch, so the caller
                // must release it through releaeOutputBuffer. mOutputFirstFrame is set only when
                // the buffer has data.
                if (mBufferInfo.size > 0) {
                    mOutputBufferOffset = mBufferInfo.offset;
                    mOutputBufferSize = mBufferInfo.size;
                    mOutputBufferTimeUs = mBufferInfo.presentationTimeUs;
                    mOutputBufferFlags = mBufferInfo.flags;

                    mOutputFirstFrame = true;
                } else if (mBufferInfo.size == 0) {
                    // An empty buffer gives MM_END_OF_STREAM only when flags equal exactly
                    // BUFFER_FLAG_END_OF_STREAM. An empty buffer with any other flags returns
                    // MM_OK.
                    if (mBufferInfo.flags == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                        result = MM_END_OF_STREAM;
                    }
                }

                break;
        }

        return result;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @SuppressWarnings("deprecation")
    public void flushBuffer() {
        if (mDecoder == null)
            return;

        // Does nothing before the first output frame has arrived. Flush errors are logged and then
        // ignored.
        if (!mOutputFirstFrame)
            return;

        try {
            // flush() returns all buffers to the codec, so any input or output index held in the
            // fields no longer refers to a dequeued buffer.
            mDecoder.flush();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.d(TAG, TAG + "::flushBuffer---ERROR:" + e.toString());
        }

        if (VERBOSE) Log.d(TAG, "flushBuffer");
    }

    public int makeCurrent() {
        // Binds the pbuffer and context to the calling thread. GL work such as setup and
        // updateTexImage needs this binding on that same thread.
        if (!EGL14.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext)) {
            Log.e(TAG, "eglMakeCurrent failed");
            return MM_ERROR;
        }

        return MM_OK;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        if (VERBOSE) Log.d(TAG, "new frame available");
        // This may run on a different thread than awaitNewImage, which is why it takes the lock.
        // An unconsumed earlier signal merges with this one, so only one latch follows.
        synchronized (mFrameSyncObject) {
            if (mFrameAvailable) {
                Log.d(TAG, "mFrameAvailable already set, frame could be dropped");
            }
            mFrameAvailable = true;
            mFrameSyncObject.notifyAll();
        }
    }

    /**
     * Queues an input buffer.
     *
     * @return 0 if ok, -1 if failed.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @SuppressWarnings("deprecation")
    public int queueInputBuffer() {
        if (!mCodecOpened)
            return MM_DECODER_NOT_OPENED;

        // Submits only when dequeueInputBuffer produced an index, otherwise it still returns
        // MM_OK. After a submit or a skip the index is reset to -1.
        if (mInputBufferId >= 0) {
            try {
                mDecoder.queueInputBuffer(mInputBufferId, mInputBufferOffset, mInputBufferSize, mInputBufferTimeUs, mInputBufferFlags);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                Log.d(TAG, TAG + "::queueInputBuffer---ERROR:" + e.toString());

                return MM_ERROR;
            }
        }
        mInputBufferId = -1;

        return MM_OK;
    }

    public int releaeOutputBuffer(boolean render) {
        // With render true the codec sends the buffer to mSurface, and awaitNewImage then latches
        // it, so MM_EAGAIN or MM_ERROR can come from there. With render false the buffer is just
        // dropped.
        if (mOutputBufferId != INVALID_VALUE) {
            try {
                mDecoder.releaseOutputBuffer(mOutputBufferId, render);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                Log.d(TAG, TAG + "::releaseOutputBuffer---ERROR:" + e.toString());

                return MM_ERROR;
            }

            mOutputBufferId = INVALID_VALUE;

            if (render) {
                return awaitNewImage();
            }
        }

        return MM_OK;
    }

    public void release() {
        // Each resource is checked or reset, so release can run more than once; codecOpen and
        // codecClose both call it on their failure paths.
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }

        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }

        if (mCreateTexture[0] != 0) {
            Log.d(TAG, "glDeleteTextures " + mOutputTexture);
            GLES20.glDeleteTextures(1, mCreateTexture, 0);

            mCreateTexture[0] = 0;
            mOutputTexture = 0;
        }

        if (mEGLDisplay != EGL14.EGL_NO_DISPLAY) {
            // The surface and context are destroyed before being unbound, and EGL defers deleting
            // a current context until eglMakeCurrent releases it.
            EGL14.eglDestroySurface(mEGLDisplay, mEGLSurface);

            EGL14.eglDestroyContext(mEGLDisplay, mEGLContext);
            EGL14.eglMakeCurrent(mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglTerminate(mEGLDisplay);

            checkEglError("eglDestroyContext");
        }

        // The handles are reset to the EGL "none" values so a later codecOpen starts again from
        // eglSetup.
        mEGLDisplay = EGL14.EGL_NO_DISPLAY;
        mEGLContext = EGL14.EGL_NO_CONTEXT;
        mEGLSurface = EGL14.EGL_NO_SURFACE;
    }

    /**
     * Set the encoded data to inputBuffer
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @SuppressWarnings("deprecation")
    public int setInputBuffer(ByteBuffer input, int offset, int size, long timeUs, int flags) {
        // Needs a prior successful dequeueInputBuffer, because mInputBuffer is null after a failed
        // one.
        if (!mCodecOpened)
            return MM_DECODER_NOT_OPENED;

        mInputBuffer.clear();
        // Copies the remaining bytes of input starting at position 0 of the codec buffer and
        // advances input's position. offset and size go unchanged to queueInputBuffer, so they
        // must describe that region, for example 0 and input.remaining() before the copy.
        mInputBuffer.put(input);

        mInputBufferOffset = offset;
        mInputBufferSize = size;
        mInputBufferTimeUs = timeUs;
        mInputBufferFlags = flags;

        return MM_OK;
    }
}
