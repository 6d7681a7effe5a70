/*
 * One static helper that turns a PCM byte count into playback microseconds.
 */
package unnamed;

import android.media.AudioFormat;

/**
 * The recorder's encoder helpers.
 */
public class MediaEncoder {

    /**
     * How long a buffer of PCM audio plays: 3528 bytes of 16-bit mono audio at 44100 Hz are 1764
     * samples, 40000 us.
     */
    public static long bytesToMicros(int bytes, int audioFormat, int sampleRate, int channelCount) {
        // Any encoding other than 8-bit or float counts as 2 bytes per sample.
        int bytesPerSample = audioFormat == AudioFormat.ENCODING_PCM_8BIT ? 1
                : audioFormat == AudioFormat.ENCODING_PCM_FLOAT ? 4 : 2;
        // Partial frames are dropped before scaling, and the long constant keeps the multiply by a
        // million from overflowing int.
        return bytes / (bytesPerSample * channelCount) * 1_000_000L / sampleRate;
    }
}
