/*
 * Defines a camera contract: opening and closing by id, querying the front and back cameras and
 * their flash, focus and zoom support, and setting preview and picture sizes, flash, focus and
 * metering areas. It also covers running the preview, capturing pictures and reporting back
 * through listeners. Settings can go through the direct setters or be chained on the builder from
 * getCameraInfo. Listeners are set on the main thread. Picture data and preview frames arrive on a
 * worker thread, while the lifecycle, state, error and event listeners are marked @MainThread.
 */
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

public interface CameraController {
    /**
     * Opens the camera with this id, waiting at most timeWaitForCamera ms for the previous camera
     * to close.
     */
    void openCamera(String cameraId, long timeWaitForCamera);

    void closeCamera();

    void release();

    boolean isAvailable();

    @Nullable
    String getCameraId();

    boolean hasFrontCamera();

    boolean hasBackCamera();

    @Nullable
    String getFrontCameraId();

    @Nullable
    String getBackCameraId();

    /**
     * Despite the name, this returns a CameraSettingsBuilder whose setters chain and whose apply
     * returns a boolean.
     */
    CameraSettingsBuilder getCameraInfo();

    boolean isFlashSupported();

    boolean isFocusSupported();

    boolean isZoomSupported();

    @Nullable
    String getFlashMode();

    Handler getHandler();

    /**
     * There are two ways to attach preview output, a SurfaceTexture or a SurfaceHolder; both are
     * main-thread calls.
     */
    @MainThread
    void setPreviewTexture(SurfaceTexture surfaceTexture);

    @MainThread
    void setPreviewDisplay(SurfaceHolder surfaceHolder);

    /**
     * The builder from getCameraInfo also offers rotation, sizes, flash and focus, plus zoom, fps,
     * exposure, auto-exposure lock, OIS and beauty level, which have no direct setter here.
     */
    void setRotation(int rotation);

    void setPreviewSize(@NonNull MTCamera.PreviewSize size);

    void setPictureSize(@NonNull MTCamera.PictureSize size);

    void setFlashMode(@NonNull MTCamera.FlashMode flashMode);

    void setFocusMode(@NonNull MTCamera.FocusMode focusMode);

    /**
     * Focuses and meters on these areas; null leaves that kind out.
     */
    void setFocusAreas(List<MTCamera.MeteringArea> foci, List<MTCamera.MeteringArea> meteringAreas);

    void startPreview();

    void stopPreview();

    /**
     * Takes a picture rotated by rotation; needMirrorSaved is forwarded unchanged to the
     * implementation.
     */
    void capture(int rotation, boolean normalCapture, boolean needMirrorSaved);

    @MainThread
    void setStateListener(CameraStateListener cameraStateListener);

    @MainThread
    void setErrorListener(CameraErrorListener cameraErrorListener);

    @MainThread
    void setLifecycleListener(CameraLifecycleListener cameraLifecycleListener);

    @MainThread
    void setPictureCallback(PictureCallback pictureCallback);

    @MainThread
    void setShutterListener(ShutterListener shutterListener);

    @MainThread
    void setEventListener(CameraEventListener cameraEventListener);

    /**
     * Opening and closing, on the main thread.
     */
    @MainThread
    interface CameraLifecycleListener {
        /**
         * cameraInfo is non-null on open, and errors always carry a non-null MTCamera.CameraError.
         */
        void onCameraOpened(CameraController camera, @NonNull CameraInfoImpl cameraInfo);

        void onCameraError(CameraController camera, @NonNull MTCamera.CameraError error);

        void onCameraClosed(CameraController camera);
    }

    /**
     * Receives the picture and the preview frames on a worker thread, so UI work must be posted
     * back to the main thread.
     */
    interface PictureCallback {
        @WorkerThread
        void onJpegPictureTaken(MTCamera.PictureData picture);

        @WorkerThread
        void onPreviewFrame(byte[] data);
    }

    @MainThread
    interface CameraStateListener {
        void onPrepared(CameraController camera);

        void onPreviewStarted(CameraController camera);

        void onPreviewStopped(CameraController camera);

        void onClosed(CameraController camera);
    }

    @MainThread
    interface CameraErrorListener {
        void onError(MTCamera.CameraError error);
    }

    /**
     * Captures, focus runs and settings, on the main thread.
     */
    @MainThread
    interface CameraEventListener {
        void onPreviewReady();

        void onCallback(MTCamera.CaptureListener captureListener);

        void onCaptureFinished(CameraController camera);

        void onShutter();

        void onFocusStarted();

        void onFocusFinished();

        void onFocusAborted();

        void onFocusCanceled();

        void onMeteringReset();

        /**
         * The four change notifications have empty defaults, so implementations override only
         * those they need; the other methods have no default.
         */
        default void onFlashModeChanged(@NonNull MTCamera.FlashMode flashMode) {
        }

        default void onFocusModeChanged(@NonNull MTCamera.FocusMode focusMode) {
        }

        default void onPictureSizeChanged(@NonNull MTCamera.PictureSize size) {
        }

        default void onPreviewSizeChanged(@NonNull MTCamera.PreviewSize size) {
        }
    }

    interface ShutterListener {
        void onShutter();
    }

    interface CameraSettingsBuilder {
        CameraSettingsBuilder setRotation(int rotation);

        CameraSettingsBuilder setZoom(int zoom);

        CameraSettingsBuilder setFlashMode(MTCamera.FlashMode flashMode);

        CameraSettingsBuilder setFocusMode(MTCamera.FocusMode focusMode);

        CameraSettingsBuilder setPictureSize(MTCamera.PictureSize pictureSize);

        CameraSettingsBuilder setPreviewSize(MTCamera.PreviewSize previewSize);

        CameraSettingsBuilder setPreviewFps(int fps);

        CameraSettingsBuilder setExposureCompensation(int value);

        CameraSettingsBuilder setAutoExposureLock(boolean locked);

        CameraSettingsBuilder setOisEnabled(boolean enabled);

        CameraSettingsBuilder setBeautyLevel(int level);

        boolean apply();
    }
}
