/*
 * Extends the engine class with a flag that a GL-thread listener sets to true, and that
 * reportShareError checks and clears. When the flag is set, reportShareError asks the producer to
 * recreate its surface, posts a call on the camera to the main thread, and reports error code 18
 * with the message "Share context error". prepareEglCore posts the ready callback to the record
 * stage while previewing, or to the capture stage otherwise, but only when that stage is already
 * prepared. Several engine lifecycle overrides are left empty.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.renvozo.library.camera.MTCamera;

public class ShareCameraController extends MTEngine {

    public boolean mShareActive = false;

    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whichever thread
     * reports the error.
     */
    @NonNull public final Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    public GlEngine getRecordStage() {
        return super.getRecordStage();
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    public void prepareEglThread(boolean immediate) {

    }

    @Override
    public GlEngine getCaptureStage() {
        return super.getCaptureStage();
    }

    public ShareCameraController() {
        // The listener's action marks the shared context as active; until it runs,
        // reportShareError does nothing.
        setListener(new GlThread.GlAction() {
            @Override
            public void execute() {
                mShareActive = true;
            }
        });
    }

    public void reportShareError(@Nullable final MTCamera mtCamera, final PreviewParams previewParams, CameraProducer producer, PreDrawCallback preDrawCallback, ErrorCallback errorCallback) {
        // The flag is cleared after reporting, so each activation leads to at most one recreate
        // request and one error callback.
        if (mShareActive) {
            producer.requestSurfaceRecreate();
            // The camera call is posted instead of made directly so that it runs on the main
            // thread; a null camera skips only this call.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mtCamera != null)
                        mtCamera.p();
                }
            });
            errorCallback.onError(18, "Share context error");
            mShareActive = false;
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    public void prepareEglCore(final ReadyCallback readyCallback) {
        if (readyCallback != null) {
            // If the matching stage is not prepared, the callback is neither run nor stored, so
            // the caller gets no signal from here.
            if (isPreview() && getRecordStage().isPrepared()) {
                getRecordStage().post(new Runnable() {
                    @Override
                    public void run() {
                        readyCallback.onReady();
                    }
                });
            } else if (!isPreview() && getCaptureStage().isPrepared()) {
                getCaptureStage().post(new Runnable() {
                    @Override
                    public void run() {
                        readyCallback.onReady();
                    }
                });
            }
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    public void destroy() {

    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Override
    public void releaseEglCore() {
    }
}
