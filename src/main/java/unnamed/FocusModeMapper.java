/*
 * Converts between camera focus modes and their lowercase string names in both directions, using
 * two static maps that are filled once at class load. Lookups return null for an unknown name or
 * an unmapped mode, so callers must handle null.
 */
package unnamed;

import com.renvozo.library.account.camera.library.MTCamera;

import java.util.HashMap;
import java.util.Map;

public class FocusModeMapper {

    /**
     * Maps a mode to its wire name, for example CONTINUOUS_VIDEO to "continuous-video".
     */
    public static final Map<MTCamera.FocusMode,String> focusModeNames;
    public static final Map<String,MTCamera.FocusMode> focusModesByName;

    static {
        focusModeNames = new HashMap<>();
        focusModeNames.put(MTCamera.FocusMode.AUTO, "auto");
        focusModeNames.put(MTCamera.FocusMode.EDOF, "edof");
        focusModeNames.put(MTCamera.FocusMode.FIXED, "fixed");
        focusModeNames.put(MTCamera.FocusMode.INFINITY, "infinity");
        focusModeNames.put(MTCamera.FocusMode.MACRO, "macro");
        focusModeNames.put(MTCamera.FocusMode.CONTINUOUS_PICTURE, "continuous-picture");
        focusModeNames.put(MTCamera.FocusMode.CONTINUOUS_VIDEO, "continuous-video");

        // This map must stay the exact inverse of focusModeNames; otherwise a parsed name would
        // not format back to the same string.
        focusModesByName = new HashMap<>();
        focusModesByName.put("auto", MTCamera.FocusMode.AUTO);
        focusModesByName.put("edof", MTCamera.FocusMode.EDOF);
        focusModesByName.put("fixed", MTCamera.FocusMode.FIXED);
        focusModesByName.put("infinity", MTCamera.FocusMode.INFINITY);
        focusModesByName.put("macro", MTCamera.FocusMode.MACRO);
        focusModesByName.put("continuous-picture", MTCamera.FocusMode.CONTINUOUS_PICTURE);
        focusModesByName.put("continuous-video", MTCamera.FocusMode.CONTINUOUS_VIDEO);
    }

    public static MTCamera.FocusMode parseFocusMode(String name) {
        // Matching is exact and case-sensitive, so "Auto" yields null.
        MTCamera.FocusMode focusMode = focusModesByName.get(name);
        return focusMode;
    }

    public static String formatFocusMode(MTCamera.FocusMode focusMode) {
        return focusModeNames.get(focusMode);
    }
}
