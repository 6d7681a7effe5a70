/*
 * Builds the authority from the package name plus .fileProvider, for example
 * com.example.app.fileProvider.
 */
package unnamed;

import android.content.Context;

/**
 * The authority of the app's file provider, through which the camera gets the file to write.
 */
public class FileProviderHelper {
    public static String getAuthority(Context context) {
        return context.getPackageName() + ".fileProvider";
    }
}
