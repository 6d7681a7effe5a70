package unnamed;

/**
 * Utility/Helper class for loading native libraries.
 */
public final class NativeLibraryLoader {

    /**
     * When absolute is true, name is a full file path for System.load; otherwise it is a bare
     * library name that System.loadLibrary resolves.
     */
    public static void load(String name, boolean absolute) {
        if (absolute) {
            System.load(name);
        } else {
            System.loadLibrary(name);
        }
    }

}
