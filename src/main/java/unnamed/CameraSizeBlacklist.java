package unnamed;

import android.os.Build;

import com.renvozo.library.camera.MTCamera;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraSizeBlacklist {
    public static final Map<String, List<MTCamera.Size>> SIZE_BLACKLIST;

    /**
     * Returns false only when the current Build.MODEL matches a key and the size equals one of that
     * key's entries.
     */
    public static boolean isAllowedSize(MTCamera.Size camera){
        for (Map.Entry<String, List<MTCamera.Size>> entry : SIZE_BLACKLIST.entrySet()) {
            String manuModel = entry.getKey();
            List<MTCamera.Size> bin = entry.getValue();
            if (manuModel.equals(android.os.Build.MODEL) && (bin.contains(camera))){
                return false;
            }
        }
        return true;
    }

    static {
        // The map is keyed by Build.MODEL, so each model's sizes go in one list.
        SIZE_BLACKLIST = new HashMap<>(16);
        SIZE_BLACKLIST.put("ASUS_T00F", Arrays.asList(new MTCamera.Size(640,480), new MTCamera.Size(320,240)));
    }
}
