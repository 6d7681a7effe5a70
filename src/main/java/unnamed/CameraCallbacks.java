/*
 * Groups callback contracts for camera work: a completion signal, and a frame listener fed either
 * bitmaps or MTCamera.f frame data.
 */
package unnamed;

import android.graphics.Bitmap;

import com.renvozo.library.camera.MTCamera;

public abstract class CameraCallbacks {

    public abstract static class Base {
    }

    public interface Completion {
        void onComplete();
    }

    public interface FrameListener {
        void onFrame(Bitmap bitmap, Object extra);
        void onFrame(MTCamera.f data, Object extra);
        boolean isEnabled();
    }
}
