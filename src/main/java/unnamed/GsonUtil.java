/*
 * Lazily creates one shared Gson, using double-checked locking on a volatile field, and parses
 * JSON with it.
 */
package unnamed;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson 工具类
 *
 */
public class GsonUtil {

    public static volatile Gson gson;

    public static Gson getGson() {
        initGson();
        return gson;
    }

    public static void initGson() {
        if (gson == null) {
            synchronized (GsonUtil.class) {
                if (gson == null) {
                    gson = new Gson();
                }
            }
        }
    }

    /**
     * Any parse exception is printed and turned into null, so callers cannot tell bad JSON from a
     * JSON null.
     */
    public static <T> T fromJson3(String json, Type t) {
        try {
            return getGson().fromJson(json, t);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
