/*
 * Abstract camera base that owns the listener lists, the camera choices and a dedicated
 * "MTCameraThread" handler thread, and leaves opening and closing to subclasses. The constructor
 * starts the thread, so cameraHandler is non-null from construction until stopCameraThread clears
 * it. After that, the run and cancel helpers do nothing. Subclasses report state through the
 * notify methods, each of which walks one listener list in insertion order. Preview frames take a
 * separate path: listeners change under frameLock and set a dirty flag, and dispatchFrameData
 * refreshes its snapshot before fanning a frame out.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.renvozo.library.camera.MTCamera;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseCamera implements CameraApi, CameraStateApi {
    //camera listener
    public List<CameraApi.CameraOpenListener> cameraOpenListeners = new ArrayList<>();
    /**
     * Receives preview, open, close, error, setting, message, warning and info callbacks. The add
     * method rejects only null, so a listener added twice is called twice.
     */
    public List<CameraApi.CameraListener> cameraListeners = new ArrayList<>();
    /**
     * Receives start, resume, stop and camera-event callbacks.
     */
    public List<CameraApi.LifecycleListener> lifecycleListeners = new ArrayList<>();
    /**
     * Posts to cameraThread's looper. It becomes null in stopCameraThread, which turns
     * runOnCameraThread, runOnCameraThreadDelayed and cancelOnCameraThread into no-ops.
     */
    public Handler cameraHandler;
    public List<CameraApi.PreviewFrameListener> frameListeners = new ArrayList<>();
    /**
     * Snapshot that dispatchFrameData iterates without holding frameLock. The add and remove
     * methods only edit frameListeners, never this list, so a change made during a dispatch shows
     * up at the next frame.
     */
    public List<CameraApi.PreviewFrameListener> activeFrameListeners = new ArrayList<>();
    /**
     * Notified by notifyEventReady.
     */
    public List<CameraApi.CameraPreviewControl> dataListeners = new ArrayList<>();
    /**
     * Filled by addEventListener, which skips nulls and duplicates.
     */
    public List<CameraApi.EventListener> eventListeners = new ArrayList<>();

    //camera config
    public MTCamera.e primaryCamera;
    public MTCamera.e secondaryCamera;
    /**
     * isPrimaryCamera and isSecondaryCamera compare this field by reference, not by id.
     */
    public MTCamera.e currentCamera;
    /**
     * Searched in order by findCameraOption. Duplicates are allowed and the first match wins.
     */
    public List<MTCamera.e> cameraOptions = new ArrayList<>();

    public HandlerThread cameraThread;

    /**
     * Volatile so the frame thread sees a change without locking. It is checked once outside
     * frameLock and again inside it.
     */
    public volatile boolean frameListenersDirty = false;
    public final Object frameLock = new Object();

    public BaseCamera() {
        Handler appHandler = new Handler(Looper.getMainLooper());
        // Started here so the camera-thread helpers already have a handler when subclass
        // constructors run.
        this.startCameraThread();
    }

    @Override
    public boolean isPrimaryCamera() {
        // Reference equality means that when both fields are null this returns true.
        return this.currentCamera == this.primaryCamera;
    }

    @Override
    public boolean isSecondaryCamera() {
        return this.currentCamera == this.secondaryCamera;
    }

    @Override
    public void onCameraReady() {
    }

    public void setSecondaryCamera(MTCamera.e secondaryCamera) {
        this.secondaryCamera = secondaryCamera;
    }

    @Override
    public boolean hasSecondaryCamera() {
        return this.secondaryCamera != null;
    }

    public void notifyCameraStart() {
        // Index loop rereads size() on each step, so a listener appended during the pass is also
        // called in that same pass.
        for (int i = 0; i < lifecycleListeners.size(); i++) {
            lifecycleListeners.get(i).onCameraStart();
        }
    }

    public void notifyCameraResume() {
        for (int i = 0; i < lifecycleListeners.size(); i++) {
            lifecycleListeners.get(i).onCameraResume();
        }
    }

    public void notifyCameraStop() {
        for (int i = 0; i < lifecycleListeners.size(); i++) {
            lifecycleListeners.get(i).onCameraStop();
        }
    }

    public void notifyPreviewStart() {
        for (int i = 0; i < cameraListeners.size(); i++) {
            cameraListeners.get(i).onPreviewStart(this);
        }
    }

    public void notifyPreviewStop() {
        for (int i = 0; i < cameraListeners.size(); i++) {
            cameraListeners.get(i).onPreviewStop(this);
        }
    }

    public void notifyPreviewReady() {
        for (int i = 0; i < cameraListeners.size(); i++) {
            cameraListeners.get(i).onPreviewReady(this);
        }
    }

    public void notifyPreviewChange() {
        for (int i = 0; i < cameraListeners.size(); i++) {
            cameraListeners.get(i).onPreviewChange(this);
        }
    }

    public void notifyCameraResumed() {
        for (int i = 0; i < cameraListeners.size(); i++) {
            cameraListeners.get(i).onCameraResumed(this);
        }
    }

    public void notifyCameraClosed() {
        for (int i = 0; i < cameraListeners.size(); i++) {
            cameraListeners.get(i).onCameraClosed(this);
        }
    }

    public void notifyFrameReady() {
        for (int i = 0; i < cameraListeners.size(); i++) {
            cameraListeners.get(i).onFrameReady();
        }
    }

    public void notifyEventReady() {
        for (int i = 0; i < dataListeners.size(); ++i) {
            dataListeners.get(i).onEventReady();
        }
    }

    public void notifyCameraOpened(@NonNull MTCamera.e camera) {
        for (int i = 0; i < cameraListeners.size(); i++) {
            cameraListeners.get(i).onCameraOpened(this, camera);
        }
    }

    public void notifyCameraEvent(MTCamera.g evt) {
        // Camera events go to lifecycleListeners, not cameraListeners.
        for (int i = 0; i < lifecycleListeners.size(); i++) {
            lifecycleListeners.get(i).onCameraEvent(evt);
        }
    }

    public void notifyCameraError(MTCamera.h err) {
        for (int i = 0; i < cameraListeners.size(); i++) {
            cameraListeners.get(i).onCameraError(err);
        }
    }

    public void notifyCameraSetting(MTCamera.j setting) {
        for (int i = 0; i < cameraListeners.size(); i++) {
            cameraListeners.get(i).onCameraSetting(setting);
        }
    }

    public void notifyCameraMessage(@NonNull String msg) {
        for (int i = 0; i < cameraListeners.size(); i++) {
            cameraListeners.get(i).onCameraMessage(this, msg);
        }
    }

    @AnyThread
    public void notifyDataMessage(String msg) {
        // Data messages go to cameraOpenListeners, the only use of that list here.
        for (int i = 0; i < cameraOpenListeners.size(); i++) {
            cameraOpenListeners.get(i).onDataMessage(msg);
        }
    }

    public void notifyCameraWarning(String msg) {
        for (int i = 0; i < cameraListeners.size(); i++) {
            cameraListeners.get(i).onCameraWarning(msg);
        }
    }

    public void notifyCameraInfo(String msg) {
        for (int i = 0; i < cameraListeners.size(); i++) {
            cameraListeners.get(i).onCameraInfo(msg);
        }
    }
    @MainThread
    public void startCameraThread() {
        if (Logger6.isEnabled()) {
            Logger6.log("AbsBaseCamera", "Start camera thread.");
        }
        this.cameraThread = new HandlerThread("MTCameraThread");
        this.cameraThread.start();

        // getLooper waits until the started thread has prepared its looper, which is why start()
        // must run first.
        this.cameraHandler = new Handler(this.cameraThread.getLooper());
        if (Logger6.isEnabled()) {
            Logger6.log("AbsBaseCamera", "startCameraThread cameraHandler obj:" + this.cameraHandler);
        }
    }

    @MainThread
    public void stopCameraThread() {
        if (Logger6.isEnabled()) {
            Logger6.log("AbsBaseCamera", "Stop camera thread.");
        }
        // quitSafely, on API 18 and up, still runs messages that are already due before the looper
        // ends, while quit drops every pending message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            this.cameraThread.quitSafely();
        } else {
            this.cameraThread.quit();
        }
        // cameraThread is dereferenced above without a null check, so this method must run at most
        // once after each startCameraThread.
        this.cameraThread = null;
        this.cameraHandler = null;
    }

    public void runOnCameraThread(Runnable r) {
        // Local copy keeps a concurrent stopCameraThread from nulling the handler between the
        // check and its use.
        Handler handler = this.cameraHandler;
        if (handler != null) {
            // On the camera thread the task runs inline and synchronously. From any other thread
            // it is queued behind earlier posts.
            if (Thread.currentThread() == this.cameraThread) {
                r.run();
            } else {
                handler.post(r);
            }
        }
    }

    public void runOnCameraThreadDelayed(Runnable r, long millis) {
        Handler handler = this.cameraHandler;
        if (handler != null) {
            // Unlike runOnCameraThread, there is no same-thread shortcut: the task is always
            // queued.
            handler.postDelayed(r, millis);
        }
    }

    public void cancelOnCameraThread(Runnable r) {
        Handler handler = this.cameraHandler;
        if (handler != null) {
            // Removes only pending posts of this exact Runnable instance.
            handler.removeCallbacks(r);
        }
    }
    @Override
    public void addDataListener(CameraApi.CameraPreviewControl l) {
        if (l != null) this.dataListeners.add(l);
    }

    @Override
    public void addCameraOpenListener(CameraApi.CameraOpenListener l){
        if (l != null) this.cameraOpenListeners.add(l);
    }

    @Override
    @MainThread
    public void addCameraListener(CameraApi.CameraListener l) {
        if (l != null) this.cameraListeners.add(l);
    }

    @Override
    @MainThread
    public void addLifecycleListener(CameraApi.LifecycleListener l) {
        if (l != null) this.lifecycleListeners.add(l);
    }

    @Override
    public void addFrameListener(CameraApi.PreviewFrameListener l) {
        synchronized (this.frameLock) {
            if (l != null) {
                if (!this.frameListeners.contains(l)) {
                    this.frameListeners.add(l);
                    // Marks the snapshot stale so the next dispatchFrameData picks up the new
                    // listener.
                    this.frameListenersDirty = true;
                }
            }
        }
    }
    @Override
    public void addEventListener(CameraApi.EventListener l) {
        if (l != null) {
            if (!this.eventListeners.contains(l)) {
                this.eventListeners.add(l);
            }
        }
    }

    @Override
    public boolean removeFrameListener(CameraApi.PreviewFrameListener l) {
        synchronized (this.frameLock) {
            if (l != null) {
                if (this.frameListeners.contains(l)) {
                    // Set before removal so the next frame rebuilds activeFrameListeners without
                    // this listener.
                    this.frameListenersDirty = true;
                    return this.frameListeners.remove(l);
                }
            }
            return false;
        }
    }

    public boolean hasFrameListeners() {
        // Read without frameLock.
        return !this.frameListeners.isEmpty();
    }
    @WorkerThread
    public void dispatchFrameData(byte[] data, int width, int height) {
        // Refresh the snapshot of frame listeners only when the set has changed
        if (this.frameListenersDirty) {
            synchronized (this.frameLock) {
                // Rechecked under the lock because another thread may have rebuilt the snapshot
                // between the first check and acquiring frameLock.
                if (this.frameListenersDirty) {
                    this.activeFrameListeners.clear();
                    if (this.frameListeners != null) {
                        this.activeFrameListeners.addAll(this.frameListeners);
                    }
                    // Cleared only after the copy is made, so every frame until the next change
                    // reuses this snapshot.
                    this.frameListenersDirty = false;
                }
            }
        }

        int i = 0;
        while (i < this.activeFrameListeners.size()) {
            this.activeFrameListeners.get(i).onFrame(data, width, height);
            i++;
        }
    }

    public void addCameraOption(MTCamera.e opt) {
        this.cameraOptions.add(opt);
    }

    public MTCamera.e findCameraOption(String cameraId) {
        for (MTCamera.e opt : this.cameraOptions) {
            // Compares each option's b() with cameraId by equals. Returns null when no option
            // matches.
            if (opt.b().equals(cameraId)) {
                return opt;
            }
        }
        return null;
    }

    public void setPrimaryCamera(MTCamera.e option) {
        this.primaryCamera = option;
    }

    @Override
    @Nullable
    public String getPrimaryCameraId() {
        MTCamera.e camera = this.primaryCamera;
        // Null when no primary camera has been set. The secondary getter below behaves the same
        // way.
        return camera != null ? camera.b() : null;
    }

    @Override
    @Nullable
    public String getSecondaryCameraId() {
        MTCamera.e camera = this.secondaryCamera;
        return camera != null ? camera.b() : null;
    }

    @Override
    public boolean hasPrimaryCamera() {
        return this.primaryCamera != null;
    }

    @Override
    public Handler getCameraHandler() {
        return this.cameraHandler;
    }

    @Override
    public abstract boolean isCameraOpened();

    @MainThread
    @Override
    public void release() {
        // closeCamera runs first, and the stop is queued after it. Anything closeCamera posted to
        // the camera thread therefore runs before the thread stops. If cameraHandler is already
        // null, the stop is not run.
        if (this.isCameraOpened()) {
            this.closeCamera();
        }
        this.runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                if (Logger6.isEnabled()) {
                    Logger6.log("AbsBaseCamera", "Release camera.");
                }
                // Runs on the camera thread itself. quitSafely lets this task finish before the
                // looper exits.
                BaseCamera.this.stopCameraThread();
            }
        });
    }

    @Override
    public void onPreviewReleased() {
    }
}
