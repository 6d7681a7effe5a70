/*
 * Base for the account camera. Subclasses implement the device calls, and this class maps the
 * CameraController methods onto them, keeps the cameras found and owns a lazily started
 * HandlerThread for device work. Listener lists only grow: every set call adds and ignores null
 * and duplicates. Each dispatch walks a copy taken under the list's lock. The notify and dispatch
 * methods move lifecycle, state, error and event callbacks to the main thread, while shutter,
 * picture and frame callbacks run on the calling thread.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.camera.library.basecamera.CameraInfoImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * What every device camera of the account's camera shares: the cameras found, a thread of its own
 * for the device calls, and its listeners, of which there may be several of each kind (StateCamera
 * first, then the camera using it). Lifecycle, state, error and event listeners hear on the main
 * thread; pictures and preview frames come on the camera's thread.
 */
public abstract class BaseCameraController implements CameraController {

    /**
     * The camera currently chosen; the getters below read it once into a local, so a change from
     * another thread cannot split one check.
     */
    @Nullable
    public CameraInfoImpl cameraInfo;
    /**
     * Every camera found; isAvailable turns true with the first entry and createCameraInfo
     * searches it by id.
     */
    public final List<CameraInfoImpl> cameraInfos = new ArrayList<>();
    @Nullable
    public CameraInfoImpl frontCameraInfo;
    @Nullable
    public CameraInfoImpl backCameraInfo;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Started by the first runOnCameraThread and dropped by release; it and cameraHandler change
     * only under this object's lock.
     */
    public HandlerThread cameraThread;
    public Handler cameraHandler;

    /**
     * Each list is locked on itself by add and copy, the only paths here that touch them.
     */
    public final List<CameraStateListener> stateListeners = new ArrayList<>();
    public final List<CameraErrorListener> errorListeners = new ArrayList<>();
    public final List<CameraLifecycleListener> lifecycleListeners = new ArrayList<>();
    public final List<PictureCallback> pictureCallbacks = new ArrayList<>();
    public final List<ShutterListener> shutterListeners = new ArrayList<>();
    public final List<CameraEventListener> eventListeners = new ArrayList<>();

    // The device calls each camera makes.

    public abstract void openCameraWithTimeout(String cameraId, long timeoutMillis);

    public abstract void setDisplayOrientation(int degrees);

    public abstract void autoFocus(List<MTCamera.MeteringArea> focusAreas, @Nullable List<MTCamera.MeteringArea> meteringAreas);

    public abstract boolean isCameraOpen();

    public abstract void takePicture2(int surfaceOrientation, boolean needWaterMark, boolean needMute);

    public abstract void setSurfaceHolder(SurfaceHolder holder);

    public abstract void setSurfaceTexture(SurfaceTexture texture);

    public abstract void startPreview2();

    public abstract void stopPreview2();

    public abstract CameraSettingsBuilder createSettings();

    // CameraController

    @Override
    public void openCamera(String cameraId, long timeWaitForCamera) {
        // timeWaitForCamera is passed through as the timeout for the subclass's open.
        openCameraWithTimeout(cameraId, timeWaitForCamera);
    }

    /**
     * Ends the camera's thread once what is queued on it has run.
     */
    @Override
    public void release() {
        // quitSafely runs messages already due and drops delayed ones; nulling the fields makes
        // the next runOnCameraThread start a fresh thread.
        synchronized (this) {
            if (cameraThread != null) {
                cameraThread.quitSafely();
                cameraThread = null;
                cameraHandler = null;
            }
        }
    }

    @Override
    public boolean isAvailable() {
        // True once any camera has been found, whether or not one is open.
        return !cameraInfos.isEmpty();
    }

    @Nullable
    @Override
    public String getCameraId() {
        CameraInfoImpl info = cameraInfo;
        return info == null ? null : info.getCameraId();
    }

    @Override
    public boolean hasFrontCamera() {
        return frontCameraInfo != null;
    }

    @Override
    public boolean hasBackCamera() {
        return backCameraInfo != null;
    }

    @Nullable
    @Override
    public String getFrontCameraId() {
        return frontCameraInfo == null ? null : frontCameraInfo.getCameraId();
    }

    @Nullable
    @Override
    public String getBackCameraId() {
        return backCameraInfo == null ? null : backCameraInfo.getCameraId();
    }

    @Override
    public CameraSettingsBuilder getCameraInfo() {
        // Each call makes a new builder; nothing changes until its apply is called.
        return createSettings();
    }

    @Override
    public boolean isFlashSupported() {
        CameraInfoImpl info = cameraInfo;
        return info != null && info.isFlashSupported();
    }

    @Override
    public boolean isFocusSupported() {
        CameraInfoImpl info = cameraInfo;
        return info != null && info.isFocusSupported();
    }

    @Override
    public boolean isZoomSupported() {
        CameraInfoImpl info = cameraInfo;
        // False until the chosen camera has parameters loaded.
        return info != null && info.getParameters() != null && info.getParameters().isZoomSupported();
    }

    @Nullable
    @Override
    public String getFlashMode() {
        CameraInfoImpl info = cameraInfo;
        // Mapped to a name by FlashModeMapper; null when no camera is chosen or it has no flash
        // mode yet.
        return info == null || info.getFlashMode() == null ? null : FlashModeMapper.flashModeName(info.getFlashMode());
    }

    @Override
    public Handler getHandler() {
        // The main-thread handler, not the camera thread's.
        return mainHandler;
    }

    @Override
    public void setPreviewTexture(SurfaceTexture surfaceTexture) {
        setSurfaceTexture(surfaceTexture);
    }

    @Override
    public void setPreviewDisplay(SurfaceHolder surfaceHolder) {
        setSurfaceHolder(surfaceHolder);
    }

    @Override
    public void setRotation(int rotation) {
        setDisplayOrientation(rotation);
    }

    @Override
    public void setPreviewSize(@NonNull MTCamera.PreviewSize size) {
        // Each setter builds a one-change settings object and applies it at once, so several
        // changes in a row make several applies.
        createSettings().setPreviewSize(size).apply();
    }

    @Override
    public void setPictureSize(@NonNull MTCamera.PictureSize size) {
        createSettings().setPictureSize(size).apply();
    }

    @Override
    public void setFlashMode(@NonNull MTCamera.FlashMode flashMode) {
        createSettings().setFlashMode(flashMode).apply();
    }

    @Override
    public void setFocusMode(@NonNull MTCamera.FocusMode focusMode) {
        createSettings().setFocusMode(focusMode).apply();
    }

    @Override
    public void setFocusAreas(List<MTCamera.MeteringArea> foci, List<MTCamera.MeteringArea> meteringAreas) {
        // Both area lists go straight to the subclass's autoFocus.
        autoFocus(foci, meteringAreas);
    }

    @Override
    public void startPreview() {
        startPreview2();
    }

    @Override
    public void stopPreview() {
        stopPreview2();
    }

    @Override
    public void capture(int rotation, boolean normalCapture, boolean needMirrorSaved) {
        // Arguments map by position onto takePicture2's surfaceOrientation, needWaterMark and
        // needMute.
        takePicture2(rotation, normalCapture, needMirrorSaved);
    }

    @Override
    public void setStateListener(CameraStateListener listener) {
        // Adds rather than replaces: earlier listeners stay registered, and no method here removes
        // one.
        add(stateListeners, listener);
    }

    @Override
    public void setErrorListener(CameraErrorListener listener) {
        add(errorListeners, listener);
    }

    @Override
    public void setLifecycleListener(CameraLifecycleListener listener) {
        add(lifecycleListeners, listener);
    }

    @Override
    public void setPictureCallback(PictureCallback callback) {
        add(pictureCallbacks, callback);
    }

    @Override
    public void setShutterListener(ShutterListener listener) {
        add(shutterListeners, listener);
    }

    @Override
    public void setEventListener(CameraEventListener listener) {
        add(eventListeners, listener);
    }

    /**
     * Null and an item already present by equals are ignored, so registering the same listener
     * twice still calls it once.
     */
    public static <T> void add(List<T> list, T item) {
        synchronized (list) {
            if (item != null && !list.contains(item)) {
                list.add(item);
            }
        }
    }

    /**
     * Dispatch loops walk this snapshot, so a listener added during a callback is first called on
     * the next event and the loop is not disturbed.
     */
    public static <T> List<T> copy(List<T> list) {
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    // The cameras found

    public void addCameraInfo(CameraInfoImpl info) {
        // Kept in the order added, which is the order createCameraInfo searches; the same camera
        // added twice appears twice.
        cameraInfos.add(info);
    }

    public void addFrontCameraInfo(CameraInfoImpl info) {
        frontCameraInfo = info;
    }

    public void addBackCameraInfo(CameraInfoImpl info) {
        backCameraInfo = info;
    }

    /**
     * The camera found under this id; its capabilities are read once it is open.
     */
    @Nullable
    public CameraInfoImpl createCameraInfo(String cameraId) {
        // Linear search by equals on the id; the first match wins and an unknown id gives null. A
        // camera whose getCameraId is null makes this throw.
        for (CameraInfoImpl info : cameraInfos) {
            if (info.getCameraId().equals(cameraId)) {
                return info;
            }
        }
        return null;
    }

    // Threads

    public void runOnCameraThread(Runnable runnable) {
        synchronized (this) {
            // Started on demand under the lock, so two callers cannot each start a thread; after
            // release the next call starts a new one.
            if (cameraThread == null) {
                cameraThread = new HandlerThread("AccountCameraThread");
                cameraThread.start();
                cameraHandler = new Handler(cameraThread.getLooper());
            }
            // Always posted, even from the camera thread itself, so tasks run in the order they
            // were queued.
            cameraHandler.post(runnable);
        }
    }

    public void postFocusTimeoutTask(Runnable task, long delayMillis) {
        // A null task is ignored; the same Runnable object must go to removeFocusTimeoutTask to
        // cancel it.
        if (task != null) {
            mainHandler.postDelayed(task, delayMillis);
        }
    }

    public void removeFocusTimeoutTask(Runnable task) {
        // Removes every pending post of that Runnable from the main handler.
        mainHandler.removeCallbacks(task);
    }

    public void onMain(Runnable runnable) {
        // On the main thread the listeners hear before the notify call returns; from any other
        // thread the work is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    // Telling the listeners

    public void notifyCameraOpened(final CameraInfoImpl info) {
        onMain(new Runnable() {
            @Override
            public void run() {
                for (CameraLifecycleListener listener : copy(lifecycleListeners)) {
                    // Passes this controller, so a listener shared by several controllers can tell
                    // them apart.
                    listener.onCameraOpened(BaseCameraController.this, info);
                }
            }
        });
    }

    public void notifyOpenCameraError(final MTCamera.CameraError error) {
        onMain(new Runnable() {
            @Override
            public void run() {
                for (CameraLifecycleListener listener : copy(lifecycleListeners)) {
                    listener.onCameraError(BaseCameraController.this, error);
                }
            }
        });
    }

    public void notifyError(final MTCamera.CameraError error) {
        onMain(new Runnable() {
            @Override
            public void run() {
                for (CameraErrorListener listener : copy(errorListeners)) {
                    listener.onError(error);
                }
            }
        });
    }

    public void notifyCameraClosed() {
        onMain(new Runnable() {
            @Override
            public void run() {
                // State listeners hear of the close before lifecycle listeners.
                for (CameraStateListener listener : copy(stateListeners)) {
                    listener.onClosed(BaseCameraController.this);
                }
                for (CameraLifecycleListener listener : copy(lifecycleListeners)) {
                    listener.onCameraClosed(BaseCameraController.this);
                }
            }
        });
    }

    public void notifyCameraPrepared() {
        onMain(new Runnable() {
            @Override
            public void run() {
                for (CameraStateListener listener : copy(stateListeners)) {
                    listener.onPrepared(BaseCameraController.this);
                }
            }
        });
    }

    public void notifyPreviewStarted() {
        onMain(new Runnable() {
            @Override
            public void run() {
                for (CameraStateListener listener : copy(stateListeners)) {
                    listener.onPreviewStarted(BaseCameraController.this);
                }
            }
        });
    }

    public void notifyPreviewStopped() {
        onMain(new Runnable() {
            @Override
            public void run() {
                for (CameraStateListener listener : copy(stateListeners)) {
                    listener.onPreviewStopped(BaseCameraController.this);
                }
            }
        });
    }

    public void notifyBeforeStartPreview() {
        // This and the next two only write a log line; no listener is called.
        CameraLogger.log("BaseCameraController", "Starting preview.");
    }

    public void notifyBeforeStopPreview() {
        CameraLogger.log("BaseCameraController", "Stopping preview.");
    }

    public void notifyBeforeTakePicture() {
        CameraLogger.log("BaseCameraController", "Taking picture.");
    }

    public void notifyTakePictureFailed() {
        notifyPictureTaken();
    }

    public void notifyPictureTaken() {
        onMain(new Runnable() {
            @Override
            public void run() {
                for (CameraEventListener listener : copy(eventListeners)) {
                    listener.onCaptureFinished(BaseCameraController.this);
                }
            }
        });
    }

    public void notifyShutter() {
        // Runs on the calling thread, not posted to main, unlike the lifecycle and event notices.
        for (ShutterListener listener : copy(shutterListeners)) {
            listener.onShutter();
        }
    }

    public void dispatchPicture(MTCamera.PictureData picture) {
        // Every callback gets the same PictureData object, in registration order.
        for (PictureCallback callback : copy(pictureCallbacks)) {
            callback.onJpegPictureTaken(picture);
        }
    }

    public void notifyPreviewFrame(byte[] data) {
        // The same byte array reaches every callback, so a callback that changes it changes what
        // later callbacks see.
        for (PictureCallback callback : copy(pictureCallbacks)) {
            callback.onPreviewFrame(data);
        }
    }

    public void notifyStartAutoFocus() {
        // Focus started, finished, aborted and cancelled each map to one event listener method,
        // always on the main thread.
        onMain(new Runnable() {
            @Override
            public void run() {
                for (CameraEventListener listener : copy(eventListeners)) {
                    listener.onFocusStarted();
                }
            }
        });
    }

    public void notifyAutoFocusSuccess() {
        onMain(new Runnable() {
            @Override
            public void run() {
                for (CameraEventListener listener : copy(eventListeners)) {
                    listener.onFocusFinished();
                }
            }
        });
    }

    public void notifyAutoFocusFailed() {
        onMain(new Runnable() {
            @Override
            public void run() {
                for (CameraEventListener listener : copy(eventListeners)) {
                    listener.onFocusAborted();
                }
            }
        });
    }

    public void notifyCancelAutoFocus() {
        onMain(new Runnable() {
            @Override
            public void run() {
                for (CameraEventListener listener : copy(eventListeners)) {
                    listener.onFocusCanceled();
                }
            }
        });
    }

    public void dispatchFlashMode(final MTCamera.FlashMode mode) {
        // Only tells the listeners; the camera's mode is not changed here.
        onMain(new Runnable() {
            @Override
            public void run() {
                for (CameraEventListener listener : copy(eventListeners)) {
                    listener.onFlashModeChanged(mode);
                }
            }
        });
    }

    public void dispatchFocusMode(final MTCamera.FocusMode mode) {
        onMain(new Runnable() {
            @Override
            public void run() {
                for (CameraEventListener listener : copy(eventListeners)) {
                    listener.onFocusModeChanged(mode);
                }
            }
        });
    }

    public void dispatchPreviewSize(final MTCamera.PreviewSize size) {
        onMain(new Runnable() {
            @Override
            public void run() {
                for (CameraEventListener listener : copy(eventListeners)) {
                    listener.onPreviewSizeChanged(size);
                }
            }
        });
    }

    public void dispatchPictureSize(final MTCamera.PictureSize size) {
        // Like the preview size notice: one main-thread call to every event listener in
        // registration order.
        onMain(new Runnable() {
            @Override
            public void run() {
                for (CameraEventListener listener : copy(eventListeners)) {
                    listener.onPictureSizeChanged(size);
                }
            }
        });
    }
}
