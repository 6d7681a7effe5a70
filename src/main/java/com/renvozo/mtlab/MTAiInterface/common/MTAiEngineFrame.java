/*
 * Bundles one frame for the engine: a color image, a gray image, first-frame and capture flags,
 * and a texture ID. These are mirrored into a native frame object created in the constructor.
 * Callers set the fields, then call syncFrame to copy them across, with images passed by their
 * native handles. clearFrame resets both sides, and finalize destroys the native frame.
 */
package com.renvozo.mtlab.MTAiInterface.common;

public class MTAiEngineFrame {
    public long mNativeInstance = 0;
    public MTAiEngineImage colorImage;
    public MTAiEngineImage grayImage;
    public boolean firstFrame;
    public boolean captureFrame;
    public int frameTextureID;

    /**
     * The handle is always zero at this point, so every frame allocates its own native instance.
     */
    public MTAiEngineFrame() {
        this.colorImage = null;
        this.grayImage = null;
        this.firstFrame = false;
        this.captureFrame = false;
        this.frameTextureID = 0;
        if (0 == mNativeInstance) {
            mNativeInstance = nativeCreateInstance();
        }
    }

    /**
     * Resets the Java fields to the constructor's defaults, then clears the native frame, so stale
     * images and flags do not carry into the next frame.
     */
    public void clearFrame() {
        this.colorImage = null;
        this.grayImage = null;
        this.firstFrame = false;
        this.captureFrame = false;
        this.frameTextureID = 0;
        nativeClearFrame(mNativeInstance);
    }

    @Override
    public void finalize() throws Throwable {
        try {
            nativeDestroyInstance(mNativeInstance);
        } finally {
            super.finalize();
        }
    }

    public long getNativeInstance() {
        return mNativeInstance;
    }

    /**
     * A null image is skipped, with no setter call, while the two flags and the texture ID are
     * always sent. Images are passed by handle, so each must still hold a live native instance;
     * MTAiEngineImage.release zeroes its handle.
     */
    public void syncFrame() {
        if (null != colorImage) {
            nativeSetColorImage(mNativeInstance, colorImage.getNativeInstance());
        }
        if (null != grayImage) {
            nativeSetGrayImage(mNativeInstance, grayImage.getNativeInstance());
        }
        nativeSetIsFirstFrame(mNativeInstance, firstFrame);
        nativeSetIsCaptureFrame(mNativeInstance, captureFrame);
        nativeSetFrameTextureID(mNativeInstance, frameTextureID);
    }

    public native static long nativeCreateInstance();

    public native static void nativeDestroyInstance(long frameInstance);

    public native static void nativeClearFrame(long frameInstance);

    public native static void nativeSetColorImage(long handleFrameInstance, long colorImageInstance);

    public native static void nativeSetGrayImage(long handleFrameInstance, long grayImageInstance);

    public native static void nativeSetIsFirstFrame(long handleFrameInstance, boolean firstFrame);

    public native static void nativeSetIsCaptureFrame(long handleFrameInstance, boolean captureFrame);

    public native static void nativeSetFrameTextureID(long handleFrameInstance, int frameTextureID);
}
