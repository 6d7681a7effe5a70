/*
 * Camera controller base that holds the open MTCamera, the preview SurfaceTexture and an
 * ItemState, and keeps that state in step with camera callbacks. Opening the camera records the
 * index and level and then hands over the surface texture. Each preview start refreshes the name
 * and level and bumps a counter. All camera calls go through runOnCameraThread, which drops work
 * when no camera or handler exists. onCameraClosed clears the camera, so later notifications only
 * log.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.renvozo.library.camera.MTCamera;

public abstract class CameraRenderManager extends BaseCameraController2 implements CameraStateListener, PreviewFrameListener {
    public MTCamera camera;
    public SurfaceTexture surfaceTexture;
    public ItemState config;

    public CameraRenderManager(CameraController.Builder builder, ItemState config) {
        super(builder);
        this.config = config;
    }

    @Override
    public void onCameraOpenSuccess(MTCamera mtCamera, MTCamera.e e) {
        // The camera must be stored before notifySurfaceTextureCreated below, because
        // runOnCameraThread drops work while camera is null.
        this.camera = mtCamera;
        config.setIndex(e.e());
        // The level depends on whether the name equals "BACK_FACING" and on the stored index. The
        // name is only assigned in beforeCameraStartPreview, so here it is whatever the last
        // preview start left.
        config.setLevel(CameraOrientationUtil.calculateLevel("BACK_FACING".equals(config.getName()), config.getIndex()));
        // 通知SurfaceTexture创建
        notifySurfaceTextureCreated();
    }

    @Override
    public void onCameraClosed() {
        camera = null;
    }

    @Override
    public void onCameraOpenFailed(String s) {

    }

    @Override
    public void onCameraError(String s) {
    }

    @Override
    public void beforeCameraStartPreview(MTCamera.e e) {
        getController().prepare();
        config.setName(e.c());
        // Recomputed because the name has just been replaced and may differ from the one used when
        // the camera opened.
        config.setLevel(CameraOrientationUtil.calculateLevel("BACK_FACING".equals(config.getName()), config.getIndex()));
        config.incrementCount();
    }

    @Override
    public void afterCameraStartPreview() {

    }

    @Override
    public void beforeCameraStopPreview() {

    }

    @Override
    public void afterCameraStopPreview() {

    }

    @Override
    public void afterSwitchCamera() {

    }

    @Override
    public void beforeAspectRatioChanged(@NonNull MTCamera.a aVar, @NonNull MTCamera.a aVar1) {

    }

    @Override
    public void afterAspectRatioChanged(@NonNull MTCamera.a aVar) {
    }

    public ItemState getConfig() {
        return config;
    }

    /**
     * 获取SurfaceTexture
     */
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    /**
     * 配置SurfaceTexture
     */
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        this.surfaceTexture = surfaceTexture;
    }

    /**
     * Does nothing when no surface texture has been set. setSurfaceTexture therefore has to run
     * before the camera opens for the open callback to hand the texture over.
     */
    public void notifySurfaceTextureCreated() {
        if (surfaceTexture != null) {
            runOnCameraThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the task because a posted task can run after
                    // onCameraClosed has cleared the camera.
                    if (camera == null) {
                        if (AudioLog.isEnabled()) {
                            AudioLog.log("CameraRenderManager", "onSurfaceTextureCreated mCamera is null!!");
                        }
                    } else {
                        camera.a(surfaceTexture);
                    }
                }
            });
        }
    }

    /**
     * Uses the texture passed in rather than the stored field, and leaves the field untouched.
     */
    public void notifySurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                if (camera == null) {
                    if (AudioLog.isEnabled()) {
                        AudioLog.log("CameraRenderManager", "onSurfaceTextureDestroyed mCamera is null!!");
                    }
                } else {
                    camera.b(surfaceTexture);
                }
            }
        });
    }

    public final void runOnCameraThread(Runnable r) {
        if (camera == null) {
            if (AudioLog.isEnabled()) {
                AudioLog.log("CameraRenderManager", "runOnCameraThread camera is null!!");
            }
            return;
        }
        Handler cameraHandler = camera.f();

        if (cameraHandler == null) {
            if (AudioLog.isEnabled()) {
                AudioLog.log("CameraRenderManager", "runOnCameraThread cameraHandler is null!!");
            }
            return;
        }

        // Runs synchronously when already on the camera looper; otherwise the task is queued and
        // the caller returns before it runs.
        if (Looper.myLooper() == cameraHandler.getLooper()) {
            r.run();
        } else {
            cameraHandler.post(r);
        }
    }

    @Override
    public void onValidRectChange(RectF validRect, boolean hasValidRect, final Rect rect,
                                  boolean roating, final Rect photoLitalRegionRect) {
        super.onValidRectChange(validRect, hasValidRect, rect, roating, photoLitalRegionRect);
        // Stores the valid rectangle in the config after the base class has handled the change.
        config.setBounds(validRect);
    }
}
