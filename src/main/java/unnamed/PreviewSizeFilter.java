/*
 * Uses the same rule as for picture sizes: null, or a zero or negative width or height, is
 * rejected, so 0x720 fails.
 */
package unnamed;

import com.renvozo.library.account.camera.library.MTCamera;

/**
 * Which preview sizes a camera reports are offered (CameraInfoImpl): those with both sides set.
 */
public class PreviewSizeFilter {
    public static boolean isSupported(MTCamera.Size size) {
        return size != null && size.width > 0 && size.height > 0;
    }
}
