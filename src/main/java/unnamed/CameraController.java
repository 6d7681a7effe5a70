package unnamed;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.SurfaceHolder;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.camera.library.basecamera.CameraInfoImpl;

import java.util.List;

/**
 * Camera operations and listener hooks for one camera; setters marked MainThread must be called
 * from the main thread, and every listener interface except PictureCallback and ShutterListener is
 * called back on it.
 */
public interface CameraController {
    void setDisplayOrientation(int degree);

    /**
     * Opens the camera; notifyCallback decides whether listeners hear about this open, and
     * firstOpenCamera marks the initial open.
     */
    void openCamera(int degree, boolean firstOpenCamera, boolean notifyCallback);

    @MainThread
    void setPreviewTexture(SurfaceTexture surfaceTexture);

    @MainThread
    void setPreviewDisplay(SurfaceHolder surfaceHolder);

    @MainThread
    void setCameraStateListener(CameraStateListener cameraStateListener);

    @MainThread
    void setCameraErrorListener(CameraErrorListener cameraErrorListener);

    @MainThread
    void setCameraLifecycleListener(CameraLifecycleListener cameraLifecycleListener);

    @MainThread
    void setPictureCallback(PictureCallback pictureCallback);

    @MainThread
    void setShutterListener(ShutterListener shutterListener);

    @MainThread
    void setCameraEventListener(CameraEventListener cameraEventListener);

    /**
     * Writes the captured picture to path; levels is forwarded unchanged to the implementation.
     */
    void saveFile(String path, long levels);

    void setSupportedSizes(List<MTCamera.Size> picSizes, List<MTCamera.Size> previewSizes);

    boolean isOpened();

    boolean isFrontCamera();

    void startPreview();

    void stopPreview();

    @Nullable
    String getCameraId();

    /**
     * Returns a builder whose setters chain; none of the changes take effect until apply() is
     * called.
     */
    CameraSettingsBuilder getSettingsBuilder();

    boolean isPreviewing();

    Handler getHandler();

    @Nullable
    String getPictureId();

    boolean isCameraReady();

    void release();

    void resetCamera();

    /**
     * Lifecycle callbacks on the main thread. onCameraClose comes before onCameraClosed, so a
     * listener can still act while the camera is being shut down.
     */
    @MainThread
    interface CameraLifecycleListener {
        void onCameraOpen(CameraController controller);

        void onCameraOpenFailed(CameraController controller, @NonNull MTCamera.CameraError error);

        void onCameraInfoReady(CameraController controller, @NonNull CameraInfoImpl support);

        void onFlashModeChanged(@NonNull MTCamera.FlashMode flashMode);

        void onFocusModeChanged(@NonNull MTCamera.FocusMode focusMode);

        void onPictureSizeChanged(@NonNull MTCamera.PictureSize size);

        void onPreviewSizeChanged(@NonNull MTCamera.PreviewSize size);

        void onPreviewStart(CameraController controller);

        void onPreviewStop(CameraController controller);

        void onCameraClose(CameraController controller);

        void onCameraClosed(CameraController controller);

        void onCameraDestroy(CameraController controller);
    }

    /**
     * Receives the raw picture bytes on a worker thread, so UI work must be posted back to the
     * main thread.
     */
    interface PictureCallback {
        @WorkerThread
        void onPictureTaken(byte[] data);
    }

    @MainThread
    interface CameraStateListener {
        void onCameraOpened();

        void onCameraClosed();

        void onPreviewStarted();

        void onPreviewStopped();
    }

    @MainThread
    interface CameraErrorListener {
        void onCameraError(MTCamera.CameraError error);
    }

    @MainThread
    interface CameraEventListener {
        void onCameraReady();

        void onSettingChanged(MTCamera.RequestAttributes requestAttributes);

        void onCameraStop();

        void onCameraResume();
    }

    interface ShutterListener {
        void onShutter();
    }

    interface CameraSettingsBuilder {
        CameraSettingsBuilder setRotation(int orientation);

        CameraSettingsBuilder setZoom(int zoom);

        CameraSettingsBuilder setFlashMode(MTCamera.FlashMode flashMode);

        CameraSettingsBuilder setFocusMode(MTCamera.FocusMode focusMode);

        CameraSettingsBuilder setSaveToAlbum(boolean saveToAlbum);

        /**
         * Pushes every value set so far to the camera; returns false if they were not applied.
         */
        boolean apply();

        CameraSettingsBuilder setPictureSize(MTCamera.PictureSize pictureSize);

        CameraSettingsBuilder setPreviewSize(MTCamera.PreviewSize previewSize);
    }
}
