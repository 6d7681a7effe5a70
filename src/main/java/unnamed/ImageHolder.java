/*
 * A mutable holder that pairs a Bitmap with a rotation (default 0) and optional VectorBuffer
 * metadata (default null). The fields are public, so they can also be changed without the setters.
 */
package unnamed;

import android.graphics.Bitmap;

public class ImageHolder {

    public Bitmap bitmap;
    public int rotation = 0;
    public VectorBuffer meta = null;

    public VectorBuffer getMeta() {
        return meta;
    }

    public void setRotation(int rotation)
    {
        this.rotation = rotation;
    }

    public void setBitmap(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }

    public void setMeta(VectorBuffer meta)
    {
        this.meta = meta;
    }

    public int getRotation()
    {
        return rotation;
    }

    public Bitmap getBitmap()
    {
        return bitmap;
    }

}
