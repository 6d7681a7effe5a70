package unnamed

import java.io.InputStream

/**
 * Class that can load resources from the classloader.
 */
class ResourceLoader {

    /**
     * Reads the resource file at the given path from the classloader.
     *
     * @param path path of the resource file
     * @return InputStream for the resource, or null
     */
    fun getResourceStream(path: String): InputStream? {
        // try the classloader for the class of this instance, which is what Class.getResource() does.
        var i = ResourceLoader::class.java.classLoader?.getResourceAsStream(path)
        // The class loader may be null, so its miss falls through to the system class loader.
        if (i != null) {
            return i
        }
        // try the system classloader, which is what ClassLoader.getSystemResource() does (!= class.getClassLoader())
        i = ClassLoader.getSystemResourceAsStream(path)
        // Null when neither loader finds the path; the caller must close a returned stream.
        return i
    }
}
