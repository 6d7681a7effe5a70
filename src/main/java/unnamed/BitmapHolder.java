/*
 * One eagerly created, process-wide holder for a single Bitmap, set and read without
 * synchronization.
 */
package unnamed;

import android.graphics.Bitmap;

public class BitmapHolder {
    public Bitmap bitmap;
    public static BitmapHolder instance = new BitmapHolder();

    public static BitmapHolder getInstance() {
        return instance;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

}
