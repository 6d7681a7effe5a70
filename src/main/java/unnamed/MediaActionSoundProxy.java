/*
 * Chooses once, in the constructor, between the platform MediaActionSound on Android O and later
 * and MediaActionSoundCompat below it, filling only that field. release and loadSound repeat the
 * same SDK_INT test, so they reach the field the constructor set.
 */
package unnamed;

import android.media.MediaActionSound;
import android.os.Build;

public class MediaActionSoundProxy {
    public MediaActionSound mediaActionSound;
    public MediaActionSoundCompat soundCompat;

    public MediaActionSoundProxy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (AudioLog.isDebugEnabled()) {
                AudioLog.debug("MediaActionSoundProxy", "init MediaActionSound");
            }

            mediaActionSound = new MediaActionSound();
        } else {
            if (AudioLog.isDebugEnabled()) {
                AudioLog.debug("MediaActionSoundProxy", "init MediaActionSoundCompat");
            }

            soundCompat = new MediaActionSoundCompat();
        }
    }

    public void release() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mediaActionSound.release();
        } else {
            soundCompat.release();
        }
    }

    /**
     * type is handed unchanged to whichever player exists.
     */
    public void loadSound(int type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mediaActionSound.load(type);
        } else {
            soundCompat.load(type);
        }
    }
}
