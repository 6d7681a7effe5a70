/*
 * Wraps any Drawable as a Glide resource: null input gives null, recycle does nothing, and the
 * resource class is the drawable's runtime class.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;

public final class DrawableResource extends com.bumptech.glide.load.resource.drawable.DrawableResource<Drawable> {
  public DrawableResource(Drawable drawable) {
    super(drawable);
  }

  @Nullable
  public static Resource<Drawable> wrap(@Nullable Drawable drawable) {
    if (drawable != null) {
      return new DrawableResource(drawable);
    } else {
      return null;
    }
  }

  @Override
  public int getSize() {
    // Counts 4 bytes per pixel, with a floor of 1; a 10x20 drawable gives 800, and width -1 with
    // height 10 gives 1.
    return Math.max(1, drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4);
  }

  @Override
  public void recycle() {
    // Do nothing.
  }

  @Override
  @NonNull
  public Class<Drawable> getResourceClass() {
    return (Class<Drawable>) drawable.getClass();
  }
}
