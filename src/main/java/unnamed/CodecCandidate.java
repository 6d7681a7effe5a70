/*
 * Ranks a MediaCodecInfo by whether its name marks a software or hardware decoder, and can log the
 * profile levels it supports for a MIME type.
 */
package unnamed;

import android.media.MediaCodecInfo;
import android.util.Log;

/**
 * A decoder that can play a MIME type, ranked for the player's choice: hardware decoders rank 800,
 * software ones 200 (the player takes none below 600).
 */
public class CodecCandidate {
    public final MediaCodecInfo info;
    public final int rank;

    public CodecCandidate(MediaCodecInfo info, int rank) {
        this.info = info;
        this.rank = rank;
    }

    /**
     * Null for a codec without a name.
     */
    public static CodecCandidate create(MediaCodecInfo info, String mimeType) {
        String name = info.getName();
        if (name == null) {
            return null;
        }
        // Lower-casing makes the prefix match ignore case.
        String lower = name.toLowerCase();
        // Names in the omx.google., c2.android. or omx.ffmpeg. families count as software, and so
        // do names outside omx. and c2. altogether. E.g. c2.android.avc.decoder ranks 200 and
        // omx.vendor.avc ranks 800.
        boolean software = lower.startsWith("omx.google.") || lower.startsWith("c2.android.")
                || lower.startsWith("omx.ffmpeg.") || !(lower.startsWith("omx.") || lower.startsWith("c2."));
        return new CodecCandidate(info, software ? 200 : 800);
    }

    /**
     * Logs the profile levels the codec offers for the MIME type.
     */
    public void select(String mimeType) {
        try {
            MediaCodecInfo.CodecCapabilities caps = info.getCapabilitiesForType(mimeType);
            for (MediaCodecInfo.CodecProfileLevel level : caps.profileLevels) {
                Log.i("MTMediaPlayer", "  profile " + level.profile + " level " + level.level);
            }
        } catch (IllegalArgumentException e) {
            Log.w("MTMediaPlayer", "no capabilities for " + mimeType);
        }
    }
}
