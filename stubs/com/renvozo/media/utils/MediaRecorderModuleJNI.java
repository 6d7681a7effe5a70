// Stand-in for the JNI of the media recorder's native library (libmediarecorder), which can't be
// had here: the audio tempo object changes neither speed nor pitch, and hands back the audio it is
// given.
package com.renvozo.media.utils;

import java.util.Arrays;

public class MediaRecorderModuleJNI {
    private static long nextPointer = 1;

    public static synchronized long new_AudioTempoUtils() {
        return nextPointer++;
    }

    public static void delete_AudioTempoUtils(long pointer) {
    }

    public static int AudioTempoUtils_init(long pointer, AudioTempoUtils self) {
        return 0;
    }

    public static int AudioTempoUtils_release(long pointer, AudioTempoUtils self) {
        return 0;
    }

    public static int AudioTempoUtils_setInAudioParam(long pointer, AudioTempoUtils self, int format, int channels, int sampleRate) {
        return 0;
    }

    public static int AudioTempoUtils_setRecordPitch(long pointer, AudioTempoUtils self, float pitch) {
        return 0;
    }

    public static int AudioTempoUtils_setRecordRate(long pointer, AudioTempoUtils self, float rate) {
        return 0;
    }

    public static int AudioTempoUtils_setDropFrame(long pointer, AudioTempoUtils self, float[] frames, int num) {
        return 0;
    }

    public static byte[] AudioTempoUtils_flush(long pointer, AudioTempoUtils self) {
        return new byte[0];
    }

    public static byte[] AudioTempoUtils_transfer(long pointer, AudioTempoUtils self, byte[] data, int length) {
        return Arrays.copyOf(data, length);
    }

    public static int AudioTempoUtils_setLogLevel(long pointer, AudioTempoUtils self, int level) {
        return 0;
    }
}
