// Stand-in for the loader of the media recorder's native library, which can't be had here; its JNI
// (com.renvozo.media.utils.MediaRecorderModuleJNI) is stood in for in Java, so nothing is loaded.
package unnamed;

public class NativeLibLoader1 {
    public static void load() {
    }
}
