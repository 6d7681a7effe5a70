/*
 * Wraps a native audio object reached through a handle: every method passes the handle and this
 * instance to a JNI call and returns its result. Settings calls return ints, while transfer and
 * flush return byte arrays produced natively. The no-argument constructor allocates and owns a new
 * native object, while the two-argument one adopts an existing handle with the given ownership.
 * destroy, also run by finalize, deletes the native object once, and only when it is owned.
 */
package com.renvozo.media.utils;

import android.util.Log;

import unnamed.NativeLibLoader1;

public class AudioTempoUtils {
  public transient long nativePointer;

  public transient boolean ownsNativePointer;

  static {
    NativeLibLoader1.load();
  }

  public AudioTempoUtils() {
    this(MediaRecorderModuleJNI.new_AudioTempoUtils(), true);
  }

  public AudioTempoUtils(long cPointer, boolean cMemoryOwn) {
    ownsNativePointer = cMemoryOwn;
    nativePointer = cPointer;
  }

  /**
   * Ownership is cleared before the delete and the handle is zeroed afterward, so repeated calls,
   * including the one from finalize, are no-ops.
   */
  public synchronized void destroy() {
    if (nativePointer != 0) {
      if (ownsNativePointer) {
        ownsNativePointer = false;
        MediaRecorderModuleJNI.delete_AudioTempoUtils(nativePointer);
      }
      nativePointer = 0;
    }
  }

  /**
   * Mutable static tag shared by every instance for the pitch and rate log lines.
   */
  public static String logTag = "MediaRecordCore";

  public int init() {
    return MediaRecorderModuleJNI.AudioTempoUtils_init(nativePointer, this);
  }

  public int release() {
    return MediaRecorderModuleJNI.AudioTempoUtils_release(nativePointer, this);
  }

  public int setInAudioParam(
      int audioSampleFormat, int i, int audioSampleRate) {
    return MediaRecorderModuleJNI.AudioTempoUtils_setInAudioParam(
        nativePointer, this, audioSampleFormat, i, audioSampleRate);
  }

  public int setRecordPitch(float pitch)
  {
    Log.d(logTag, "setRecordPitch " + pitch);
    return MediaRecorderModuleJNI.AudioTempoUtils_setRecordPitch(nativePointer, this, pitch);
  }

  public int setRecordRate(float rate)
  {
    Log.d(logTag, "set rate " + rate);
    return MediaRecorderModuleJNI.AudioTempoUtils_setRecordRate(nativePointer, this, rate);
  }

  public int setDropFrame(float[] frameData, int num)
  {
    return MediaRecorderModuleJNI.AudioTempoUtils_setDropFrame(nativePointer, this, frameData, num);
  }

  public byte[] flush() {
    return MediaRecorderModuleJNI.AudioTempoUtils_flush(nativePointer, this);
  }

  public byte[] transfer(byte[] data, int dataLen) {
    return MediaRecorderModuleJNI.AudioTempoUtils_transfer(nativePointer, this, data, dataLen);
  }

  public int setLogLevel(int level) {
    return MediaRecorderModuleJNI.AudioTempoUtils_setLogLevel(nativePointer, this, level);
  }

  @Override
  public void finalize() {
    destroy();
  }
}
