/*
 * Exposes pixel-format conversions implemented in a native library, which the static initializer
 * loads when the class is first used. The conversions are RGBA and ARGB to gray, ARGB to NV12,
 * NV21 to RGBA with rotation and scaling, and NV21 cropping. Most methods are native, with
 * overloads for byte arrays and ByteBuffers. The Java wrappers forward their arguments unchanged,
 * and convertRgbaBufferToGray chooses the overload by buffer kind.
 */
package com.renvozo.library.camera.yuvutil;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.getkeepsafe.relinker.ReLinker;

import java.nio.ByteBuffer;

import unnamed.AppContextHolder;

public final class YuvUtils
{
  /**
   * Runs once, on first use of the class, before any native method can be bound. When an
   * application context is available the library is loaded through ReLinker; otherwise it is
   * loaded through System.loadLibrary.
   */
  static
  {
    Context context = AppContextHolder.getContext();
    if (context == null)
    {
      Log.d("YuvUtils", "System.loadLibrary");
      System.loadLibrary("yuvwrapper");
    }
    else
    {
      Log.d("YuvUtils", "ReLinker.loadLibrary");
      ReLinker.loadLibrary(context, "yuvwrapper");
    }
  }
  
  public static native void ARGB8888ToGray(ByteBuffer src, int stride, byte[] dst, int width, int height);
  
  public static native void ARGB8888ToGray(byte[] src, int stride, byte[] dst, int width, int height);
  
  public static native void ARGB8888ToNV12(ByteBuffer src, byte[] dst, int width, int height);
  
  public static native void ARGB8888ToNV12(byte[] src, byte[] dst, int width, int height);
  
  public static native void NV21ToRGBARotateScale(ByteBuffer src, byte[] dst, int width, int height, int rotation, int scaledWidth, int scaledHeight, boolean mirror, boolean flip, ByteBuffer output);
  
  public static native void NV21ToRGBARotateScale(byte[] src, byte[] dst, int width, int height, int rotation, int scaledWidth, int scaledHeight, boolean mirror, boolean flip, byte[] output);
  
  public static native void RGBA8888ToGray(ByteBuffer src, int stride, ByteBuffer dst, int width, int height);
  
  public static native void RGBA8888ToGray(ByteBuffer src, int stride, byte[] dst, int width, int height);
  
  public static native void RGBA8888ToGray(byte[] src, int stride, ByteBuffer dst, int width, int height);
  
  public static native void RGBA8888ToGray(byte[] src, int stride, byte[] dst, int width, int height);
  
  public static void convertRgbaBufferToGray(@NonNull ByteBuffer src, int stride, @NonNull byte[] dst, int width, int height)
  {
    // A direct buffer has no backing array to pass, so it goes to the ByteBuffer overload, which
    // can read the buffer's memory from native code.
    if (src.isDirect())
    {
      RGBA8888ToGray(src, stride, dst, width, height);
      return;
    }
    // A heap buffer is unwrapped to its backing array. array() throws if the buffer is read-only
    // or has no accessible array.
    convertRgbaToGray(src.array(), stride, dst, width, height);
  }
  
  public static void convertRgbaToGray(@NonNull byte[] src, int stride, @NonNull byte[] dst, int width, int height)
  {
    RGBA8888ToGray(src, stride, dst, width, height);
  }
  
  public static void cropNv21(byte[] src, int srcWidth, int srcHeight, byte[] dst, int left, int top, int cropWidth, int cropHeight)
  {
    yuvNv21CropNative(src, srcWidth, srcHeight, dst, left, top, cropWidth, cropHeight);
  }
  
  public static void rotateScaleNv21ToRgba(@NonNull byte[] src, @NonNull byte[] dst, int width, int height, int rotation, int scaledWidth, int scaledHeight, boolean mirror, boolean flip, byte[] output)
  {
    NV21ToRGBARotateScale(src, dst, width, height, rotation, scaledWidth, scaledHeight, mirror, flip, output);
  }
  
  public static native void yuvNv21CropNative(byte[] src, int srcWidth, int srcHeight, byte[] dst, int left, int top, int cropWidth, int cropHeight);
}
