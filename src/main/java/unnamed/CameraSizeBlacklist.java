package unnamed;

import android.os.Build;

import com.renvozo.library.camera.MTCamera;

import java.util.HashMap;
import java.util.Map;

public class CameraSizeBlacklist {
    public static final Map<String, MTCamera.Size> SIZE_BLACKLIST;

    /**
     * Returns false only when the current Build.MODEL matches a key and the size equals that key's
     * entry.
     */
    public static boolean isAllowedSize(MTCamera.Size camera){
        for (Map.Entry<String, MTCamera.Size> entry : SIZE_BLACKLIST.entrySet()) {
            String manuModel = entry.getKey();
            MTCamera.Size bin = entry.getValue();
            if (manuModel.equals(android.os.Build.MODEL) && (bin.equals(camera))){
                return false;
            }
        }
        return true;
    }

    static {
        // The map is keyed by Build.MODEL, so it holds one size per model.
        SIZE_BLACKLIST = new HashMap<>(16);
        SIZE_BLACKLIST.put("ASUS_T00F", new MTCamera.Size(640,480));
        SIZE_BLACKLIST.put("ASUS_T00F", new MTCamera.Size(320,240));
    }
}
