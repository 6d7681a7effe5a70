/*
 * Wraps image pixel data for native code. Each factory records the width, height, orientation,
 * stride and pixel format in Java fields, asks a native method to build a matching native image,
 * and keeps the returned handle in mNativeInstance. Pixels can come from a byte array, a
 * ByteBuffer, a raw memory address or an Android Bitmap. A Bitmap is first turned into an
 * ARGB_8888 direct buffer. release frees the native image and zeroes the handle, and finalize
 * calls it as a fallback when the object is collected.
 */
package com.renvozo.face.bean;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

import java.nio.ByteBuffer;

@Keep
public class MTImage {
	/**
	 * Each constant carries the integer code that format() hands to the native creators.
	 */
	public enum PixelFormat {
		GRAY(0),
		RGBA(1),
		NV12(2),
		NV21(3),
		I420(4),
		BGRA(5);
		public int format;

		PixelFormat(int format) {
			this.format = format;
		}

		public int format() {
			return format;
		}
	}

	/**
	 * Handle of the native image: 0 before a factory sets it and again after release.
	 */
	public long mNativeInstance = 0;

	public int mWidth;
	public int mHeight;
	public int mOrientation;
	public int mStride;
	public PixelFormat mPixelFormat;
	/**
	 * These keep the source pixels reachable for as long as this object lives. Only the field
	 * matching the factory that was used is set.
	 */
	public ByteBuffer mImageByteBuffer;
	public byte[] mImageBytes;
	public long mImageBytePointer;

	public native static long nativeCreateMTImageFromFormatByteArray(int width,
	                                                                 int height,
	                                                                 byte[] imageBytes,
	                                                                 int pixelFormat,
	                                                                 int orientation,
	                                                                 int stride);

	public native static long nativeCreateMTImageFromFormatByteDirectBuffer(int width,
	                                                                        int height,
	                                                                        ByteBuffer imageByteBuffer,
	                                                                        int pixelFormat,
	                                                                        int orientation,
	                                                                        int stride);

	public native static long nativeCreateMTImageFromFormatBytePointer(int width,
	                                                                   int height,
	                                                                   long imageBytePointer,
	                                                                   int pixelFormat,
	                                                                   int orientation,
	                                                                   int stride);

	public native static long nativeCloneMTImage(long imageTarget);

	public native static void nativeRelease(long mtImage);

	/**
	 * Keeps the array in mImageBytes and passes the same values given to the setters on to the
	 * native creator, with the format turned into its integer code.
	 */
	public static MTImage createImageFromFormatByteArray(int width, int height, byte[] imageBytes, PixelFormat pixelFormat, int orientation, int stride) {
		MTImage mtImage = new MTImage();
		mtImage.mImageBytes = imageBytes;
		mtImage.setWidth(width);
		mtImage.setHeight(height);
		mtImage.setOrientation(orientation);
		mtImage.setStride(stride);
		mtImage.setPixelFormat(pixelFormat);
		mtImage.mNativeInstance = nativeCreateMTImageFromFormatByteArray(width, height, imageBytes, pixelFormat.format(), orientation, stride);
		return mtImage;
	}

	public static MTImage createImageFromFormatByteBuffer(int width, int height, ByteBuffer imageByteBuffer, PixelFormat pixelFormat, int orientation, int stride) {
		MTImage mtImage = new MTImage();
		mtImage.mImageByteBuffer = imageByteBuffer;
		mtImage.setWidth(width);
		mtImage.setHeight(height);
		mtImage.setOrientation(orientation);
		mtImage.setStride(stride);
		mtImage.setPixelFormat(pixelFormat);
		// Direct buffers go to the buffer-based native creator. Heap buffers fall back to array(),
		// which throws for read-only buffers or buffers with no accessible backing array.
		if (imageByteBuffer.isDirect()) {
			mtImage.mNativeInstance = nativeCreateMTImageFromFormatByteDirectBuffer(width, height, imageByteBuffer, pixelFormat.format(), orientation, stride);
		} else {
			mtImage.mNativeInstance = nativeCreateMTImageFromFormatByteArray(width, height, imageByteBuffer.array(), pixelFormat.format(), orientation, stride);
		}
		return mtImage;
	}

	public static MTImage createImageFromFormatBytePointer(int width, int height, long imageBytePointer, PixelFormat pixelFormat, int orientation, int stride) {
		MTImage mtImage = new MTImage();
		mtImage.mImageBytePointer = imageBytePointer;
		mtImage.setWidth(width);
		mtImage.setHeight(height);
		mtImage.setOrientation(orientation);
		mtImage.setStride(stride);
		mtImage.setPixelFormat(pixelFormat);
		mtImage.mNativeInstance = nativeCreateMTImageFromFormatBytePointer(width, height, imageBytePointer, pixelFormat.format(), orientation, stride);
		return mtImage;
	}

	/**
	 * Returns null for a missing or recycled bitmap rather than throwing.
	 */
	public static MTImage createImageFromBitmap(Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		Bitmap argb = bitmap;
		// A bitmap in any other known config is copied to a mutable ARGB_8888 bitmap. A null
		// config leaves the bitmap as it is.
		if (bitmap.getConfig() != null && Bitmap.Config.ARGB_8888 != bitmap.getConfig()) {
			argb = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
		// Sized by getByteCount so copyPixelsToBuffer fits every row. Because the buffer is
		// direct, it takes the direct-buffer native path.
		ByteBuffer buffer = ByteBuffer.allocateDirect(argb.getByteCount());
		argb.copyPixelsToBuffer(buffer);
		int width = argb.getWidth();
		int height = argb.getHeight();
		// Row bytes include any row padding. For example, a 100-pixel-wide ARGB_8888 bitmap has at
		// least 400 bytes per row.
		int stride = argb.getRowBytes();
		// ARGB_8888 pixels are laid out in memory in R, G, B, A byte order, so the format is given
		// as RGBA.
		return createImageFromFormatByteBuffer(width, height, buffer, PixelFormat.RGBA, 1, stride);
	}

	/**
	 * Copies only the metadata plus the handle returned by nativeCloneMTImage. The source's byte
	 * array, buffer and pointer fields are not carried over, and the result must be released on
	 * its own.
	 */
	public static MTImage cloneMTImage(MTImage mtImage) {
		MTImage ret = new MTImage();
		ret.setWidth(mtImage.getWidth());
		ret.setHeight(mtImage.getHeight());
		ret.setOrientation(mtImage.getOrientation());
		ret.setStride(mtImage.getStride());
		ret.setPixelFormat(mtImage.getPixelFormat());
		ret.mNativeInstance = nativeCloneMTImage(mtImage.mNativeInstance);
		return ret;
	}

	public long getNativeInstance() {
		return mNativeInstance;
	}

	public int getWidth() {
		return mWidth;
	}

	public void setWidth(int width) {
		this.mWidth = width;
	}

	public int getHeight() {
		return mHeight;
	}

	public void setHeight(int height) {
		this.mHeight = height;
	}

	public int getOrientation() {
		return mOrientation;
	}

	public void setOrientation(int orientation) {
		this.mOrientation = orientation;
	}

	public int getStride() {
		return mStride;
	}

	public void setStride(int stride) {
		this.mStride = stride;
	}

	public PixelFormat getPixelFormat() {
		return mPixelFormat;
	}

	public void setPixelFormat(PixelFormat pixelFormat) {
		this.mPixelFormat = pixelFormat;
	}

	/**
	 * Fallback for objects never released explicitly. Any error from release is swallowed so
	 * finalization cannot throw.
	 */
	public void finalize() throws Throwable {
		super.finalize();
		try {
			release();
		} catch (Throwable e) {

		}
	}

	public void release() {
		// Zeroes the handle after freeing it. Clearing the buffer only resets its position and
		// limit; dropping the reference then lets the buffer be collected.
		nativeRelease(mNativeInstance);
		mNativeInstance = 0;

		if (mImageByteBuffer != null) {
			mImageByteBuffer.clear();
			mImageByteBuffer = null;
		}
	}
}
