/*
 * Converts camera flash modes to and from their lowercase string names using two static maps
 * filled with the same five pairs. Both lookups use HashMap.get, so an unknown name or mode, or
 * null, gives null.
 */
package unnamed;

import com.renvozo.library.account.camera.library.MTCamera;

import java.util.HashMap;
import java.util.Map;

public class FlashModeMapper {
    public static final Map<MTCamera.FlashMode, String> nameByMode = new HashMap<>();
    public static final Map<String, MTCamera.FlashMode> modeByName = new HashMap<>();

    static {
        nameByMode.put(MTCamera.FlashMode.ON, "on");
        nameByMode.put(MTCamera.FlashMode.OFF, "off");
        nameByMode.put(MTCamera.FlashMode.AUTO, "auto");
        nameByMode.put(MTCamera.FlashMode.RED_EYE, "red-eye");
        nameByMode.put(MTCamera.FlashMode.TORCH, "torch");

        // Must stay the exact inverse of nameByMode, or a round trip through both methods would
        // change the mode.
        modeByName.put("on", MTCamera.FlashMode.ON);
        modeByName.put("off", MTCamera.FlashMode.OFF);
        modeByName.put("auto", MTCamera.FlashMode.AUTO);
        modeByName.put("red-eye", MTCamera.FlashMode.RED_EYE);
        modeByName.put("torch", MTCamera.FlashMode.TORCH);
    }

    public static MTCamera.FlashMode parseFlashMode(String flash) {
        return modeByName.get(flash);
    }

    public static String flashModeName(MTCamera.FlashMode flashMode) {
        return nameByMode.get(flashMode);
    }
}
