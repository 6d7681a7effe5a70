/*
 * Contract for loading a named native library given an Android context.
 */
package unnamed;

import android.content.Context;

public interface LibraryLoader {

    void load(Context context, String libraryName) throws UnsatisfiedLinkError, SecurityException;
}
