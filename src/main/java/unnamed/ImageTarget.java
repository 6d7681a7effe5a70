/*
 * A Glide Target base for loads at a fixed size set at construction. getSize reports that size at
 * once, and the request Glide sets is kept for getRequest. Load and lifecycle callbacks do nothing
 * unless a subclass overrides them, and subclasses still supply onResourceReady and onLoadCleared.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;

public abstract class ImageTarget<T> implements Target<T> {
    public final int width;
    public final int height;

    @Nullable
    public Request request;

    public ImageTarget(int width, int height) {
        // Each dimension must be positive or Target.SIZE_ORIGINAL; any other value throws here.
        if (!Util.isValidDimensions(width, height)) {
            throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given"
                    + " width: " + width + " and height: " + height);
        }
        this.width = width;
        this.height = height;
    }


    @Override
    public final void setRequest(@Nullable Request request) {
        this.request = request;
    }


    @Override
    public final void getSize(@NonNull SizeReadyCallback cb) {
        // Answers at once because the size is fixed, so no callback is ever pending and
        // removeCallback has nothing to drop.
        cb.onSizeReady(width, height);
    }


    @Override
    public final void removeCallback(@NonNull SizeReadyCallback cb) {
        // Do nothing.
    }

    @Nullable
    @Override
    public final Request getRequest() {
        return request;
    }


    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        // Do nothing.
    }


    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        // Do nothing.
    }

    @Override
    public void onStart() {
        // Do nothing.
    }

    @Override
    public void onStop() {
        // Do nothing.
    }

    @Override
    public void onDestroy() {
        // Do nothing.
    }

}
