/*
 * Pairs image metadata (size, orientation, stride, pixel format) with a native image handle. The
 * static factories build an image from a raw pointer, a byte array, a ByteBuffer or a Bitmap; each
 * records the metadata on the Java side and passes the same values to a native creator that
 * returns the handle. clone, cloneMTImage and rotateTo each produce a new object with a new native
 * handle derived from the source handle. release, also called from finalize, destroys the handle
 * and drops the buffer reference.
 */
package com.renvozo.mtlab.MTAiInterface.common;

import android.graphics.Bitmap;
import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;

/**
 * input image object
 */
public class MTAiEngineImage implements Cloneable {
    /**
     * Integer codes passed as pixelFormat; the Params annotation has source retention, so it has
     * no runtime effect.
     */
    public static class PixelFormat {
        @Retention(RetentionPolicy.SOURCE)
        public @interface Params {}

        public static final int GRAY = 0;
        public static final int RGBA = 1;
        public static final int BGRA = 2;
        public static final int NV12 = 3;
        public static final int NV21 = 4;
        public static final int I420 = 5;
    }

    public ByteBuffer mImageByteBuffer;
    public byte[] mImageBytes;
    /**
     * Raw native address given to createImageFromFormatBytePointer; Java only stores it.
     */
    public long mImageBytePointer;
    public int mWidth = 0;
    public int mHeight = 0;
    // default orientation: upright
    public int mOrientation = 1;
    /**
     * Bytes per row as the caller supplies it; createImageFromBitmap passes Bitmap.getRowBytes.
     */
    public int mStride = 0;
    public int mPixelFormat;
    /**
     * Zero means no native image; release sets it back to zero.
     */
    public long mNativeInstance = 0;

    public MTAiEngineImage() {

    }

    /**
     * A zero width, height or pointer is only logged: the image is still built and the native
     * creator is still called with those values.
     */
    public static MTAiEngineImage createImageFromFormatBytePointer(int width, int height, long bytePointer,
                                                                   int pixelFormat, int orientation, int stride) {
        MTAiEngineImage image = new MTAiEngineImage();

        if (0 == width || 0 == height || 0 == bytePointer) {
            Log.e("MTAiEngineImage", "invalid image parameter");
        }

        image.mImageBytePointer = bytePointer;
        image.setWidth(width);
        image.setHeight(height);
        image.setOrientation(orientation);
        image.setStride(stride);
        image.setPixelFormat(pixelFormat);

        image.mNativeInstance = nativeCreateImageFromFormatBytePointer(width, height, bytePointer, pixelFormat, orientation, stride);
        return image;
    }

    public long getNativeInstance() {
        return this.mNativeInstance;
    }

    /**
     * create image from array
     * @param width image width
     * @param height image height
     * @param byteArray image echo pixel point. Byte Array
     * @param pixelFormat image pixel format
     * @param orientation it will cv rotate when create image
     * @param stride image stride
     * @return buffer create engine image
     */
    public static MTAiEngineImage createImageFromFormatByteArray(int width, int height, byte[] byteArray,
                                                                 int pixelFormat, int orientation, int stride) {
        MTAiEngineImage image = new MTAiEngineImage();

        // Only the reference is stored, so the Java object and the caller share the same array.
        image.mImageBytes = byteArray;
        image.setWidth(width);
        image.setHeight(height);
        image.setOrientation(orientation);
        image.setStride(stride);
        image.setPixelFormat(pixelFormat);

        image.mNativeInstance = nativeCreateImageFromFormatByteArray(width, height, byteArray, pixelFormat, orientation, stride);
        return image;
    }

    /**
     * create image from ByteBuffer
     * @param width image width
     * @param height image height
     * @param theImageByteBuffer image echo pixel point. ByteBuffer
     * @param pixelFormat image pixel format
     * @param orientation it will cv rotate when create image
     * @param stride image stride
     * @return buffer create engine image
     */
    public static MTAiEngineImage createImageFromFormatByteBuffer(int width, int height, ByteBuffer theImageByteBuffer,
                                                                  int pixelFormat, int orientation, int stride) {
        MTAiEngineImage image = new MTAiEngineImage();
        image.mImageByteBuffer = theImageByteBuffer;
        image.setWidth(width);
        image.setHeight(height);
        image.setOrientation(orientation);
        image.setStride(stride);
        image.setPixelFormat(pixelFormat);
        // A direct buffer is handed over as is. A heap buffer goes through array(), which throws
        // if the buffer has no accessible backing array. It also passes the whole array, ignoring
        // the buffer's position and array offset.
        if (theImageByteBuffer.isDirect()) {
            image.mNativeInstance = nativeCreateImageFromFormatByteDirectBuffer(width, height, theImageByteBuffer, pixelFormat, orientation, stride);
        } else {
            image.mNativeInstance = nativeCreateImageFromFormatByteArray(width, height, theImageByteBuffer.array(), pixelFormat, orientation, stride);
        }
        return image;
    }

    /**
     * create image from bitmap
     * @param bitmap input's bitmap
     * @return buffer create engine image
     */
    public static  MTAiEngineImage createImageFromBitmap(Bitmap bitmap) {
        // Returns null, with no native image created, for a null or recycled bitmap.
        if (null == bitmap || bitmap.isRecycled()) return null;
        // Any known config other than ARGB_8888 is copied to ARGB_8888; a null config is left
        // unchanged. ARGB_8888 pixels sit in memory in RGBA byte order, which is why RGBA is
        // passed below.
        if (null != bitmap.getConfig() && Bitmap.Config.ARGB_8888 != bitmap.getConfig()) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        // A direct buffer makes the factory take its direct-buffer path. For example, a 640x480
        // ARGB_8888 bitmap needs 1228800 bytes here, and 2560 row bytes are passed as the stride.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(byteBuffer);
        return createImageFromFormatByteBuffer(bitmap.getWidth(), bitmap.getHeight(), byteBuffer,
                MTAiEngineImage.PixelFormat.RGBA,
                1,
                bitmap.getRowBytes());
    }

    /**
     * Copies the metadata fields and obtains a separate native image from the source handle. The
     * buffer, array and pointer fields are not carried over to the copy.
     */
    public static MTAiEngineImage cloneMTImage(MTAiEngineImage image) {
        MTAiEngineImage ret = new MTAiEngineImage();
        ret.setWidth(image.getWidth());
        ret.setHeight(image.getHeight());
        ret.setOrientation(image.getOrientation());
        ret.setStride(image.getStride());
        ret.setPixelFormat(image.getPixelFormat());
        ret.mNativeInstance = nativeCloneImage(image.mNativeInstance);
        return ret;
    }

    /**
     * super.clone copies every field, buffer references included. The native handle is then
     * replaced with a fresh clone, so the two objects never share one handle, and releasing one
     * does not destroy the other's image.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        MTAiEngineImage ret = null;
        MTAiEngineImage temp = (MTAiEngineImage) super.clone();
        if (null != temp) {
            ret = temp;
            ret.mWidth = this.mWidth;
            ret.mHeight = this.mHeight;
            ret.mOrientation = this.mOrientation;
            ret.mStride = this.mStride;
            ret.mPixelFormat = this.mPixelFormat;
            ret.mNativeInstance = nativeCloneImage(this.mNativeInstance);
        }
        return ret;
    }

    /**
     * clear, release the input image buffer
     */
    public void release(){
        nativeDestroyInstance(mNativeInstance);
        mNativeInstance = 0;
        if (null != this.mImageByteBuffer) {
            this.mImageByteBuffer.clear();
            this.mImageByteBuffer = null;
        }
    }

    @Override
    public void finalize() throws Throwable {
        try {
            release();

        } finally {
            super.finalize();
        }
    }

    /**
     * set rotate direction
     * @param orientation rotate image and to this direction.
     * @return MTAiEngineImage
     */
    public MTAiEngineImage rotateTo(int orientation) {
        MTAiEngineImage image = new MTAiEngineImage();
        image.setOrientation(orientation);
        image.setPixelFormat(this.getPixelFormat());
        image.mNativeInstance = nativeRotateImageTo(this.mNativeInstance, orientation);
        image.setWidth(nativeGetWidth(image.mNativeInstance));
        image.setHeight(nativeGetHeight(image.mNativeInstance));
        image.setStride(nativeGetStride(image.mNativeInstance));
        return image;
    }


    public void setWidth(int width) {
        mWidth = width;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public void setOrientation(int orientation) {
        this.mOrientation = orientation;
    }

    public void setPixelFormat(int pixelFormat) {
        mPixelFormat = pixelFormat;
    }

    public void setStride(int stride) {
        mStride = stride;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public int getStride() {
        return mStride;
    }

    public int getPixelFormat() {
        return mPixelFormat;
    }

    /**
     * Each native creator returns the handle that the factories store in mNativeInstance.
     */
    public native static long nativeCreateImageFromFormatBytePointer(int width, int height, long bytePointer,
                                                       int pixelFormat, int orientation, int stride);
    public native static long nativeCreateImageFromFormatByteArray(int width, int height, byte[] byteData,
                                                     int pixelFormat, int orientation, int stride);
    public native static long nativeCreateImageFromFormatByteDirectBuffer(int width, int height, ByteBuffer buffer,
                                                            int pixelFormat, int orientation, int stride);
    public native static void nativeDestroyInstance(long imageInstance);

    public native static long nativeCloneImage(long imageInstance);

    public native static long nativeRotateImageTo(long imageInstance, int orientation);

    public native static int nativeGetWidth(long imageInstance);

    public native static int nativeGetHeight(long imageInstance);

    public native static int nativeGetStride(long imageInstance);
}
