/*
 * Rejects null sizes and any size whose width or height is zero or negative, so 1920x0 fails.
 */
package unnamed;

import com.renvozo.library.account.camera.library.MTCamera;

/**
 * Which picture sizes a camera reports are offered (CameraInfoImpl): those with both sides set.
 */
public class PictureSizeFilter {
    public static boolean isSupported(MTCamera.Size size) {
        return size != null && size.width > 0 && size.height > 0;
    }
}
