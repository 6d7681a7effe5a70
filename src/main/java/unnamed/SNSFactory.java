/*
 * Keeps one SnsPlatform per class in a static map. The first getPlatform call builds the platform
 * through its Activity constructor, and later calls return the same object, moving it to the
 * calling activity if that differs. Platform configs are read from SnsXmlParser and matched to a
 * platform by class name. Both methods lock the class, so two threads never change the map or the
 * config list at once.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.renvozo.libmtsns.framwork.i.PlatformConfig;
import com.renvozo.libmtsns.framwork.util.SnsXmlParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gives the social platforms (PlatformWeixin, PlatformTencent): one instance per platform class,
 * moved to the activity that asks, and their configs from the ShareSDK.xml asset.
 */
public class SNSFactory {
    public static final Map<Class<?>, SnsPlatform> platforms = new HashMap<>();
    public static List<PlatformConfig> configs;

    @SuppressWarnings("unchecked")
    public static synchronized <T extends SnsPlatform> T getPlatform(Activity activity, Class<T> platformClass) {
        T platform = (T) platforms.get(platformClass);
        if (platform == null) {
            try {
                // The class needs a public constructor taking exactly one Activity; any failure,
                // including an exception from that constructor, becomes an
                // IllegalArgumentException.
                platform = platformClass.getConstructor(Activity.class).newInstance(activity);
            } catch (Exception e) {
                throw new IllegalArgumentException("No platform " + platformClass.getName(), e);
            }
            platforms.put(platformClass, platform);
        } else if (platform.getRawActivity() != activity) {
            platform.setActivity(activity);
        }
        return platform;
    }

    /**
     * The config named after the platform class, e.g. PlatformWeixinConfig for PlatformWeixin.
     */
    public static synchronized PlatformConfig getPlatformConfig(Context context, Class<?> platformClass) {
        // An empty list counts as not loaded, so loading is tried again on each call until it
        // returns configs.
        if (configs == null || configs.isEmpty()) {
            configs = SnsXmlParser.loadPlatforms(context);
        }
        String name = platformClass.getName() + "Config";
        for (PlatformConfig config : configs) {
            if (config.getClass().getName().equals(name)) {
                return config;
            }
        }
        // Null when no config's class name matches exactly.
        return null;
    }
}
