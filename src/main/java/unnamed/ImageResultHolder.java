/*
 * Fixed file names under the app cache's account folder. Each getter builds its path through
 * path(), which creates the folder first.
 */
package unnamed;

import java.io.File;

/**
 * Where the account pages' pictures go: the ID-card camera's shot, the cropped album picture and
 * the crop's temporary copy, all in the app's cache; clearResults deletes them.
 */
public class ImageResultHolder {

    public static String path(String name) {
        // The folder is created on every call, so the returned path always has an existing parent
        // unless mkdirs fails.
        File dir = new File(AppContext.getContext().getCacheDir(), "account");
        dir.mkdirs();
        return new File(dir, name).getAbsolutePath();
    }

    public static String getCameraResult() {
        return path("camera.jpg");
    }

    public static String getAlbumResult() {
        return path("crop.jpg");
    }

    public static String getTempPicPath() {
        return path("crop_temp.jpg");
    }

    public static void clearResults() {
        // Deleting a missing file just returns false, so clearing works even when nothing was
        // saved.
        new File(getCameraResult()).delete();
        new File(getAlbumResult()).delete();
        new File(getTempPicPath()).delete();
    }
}
