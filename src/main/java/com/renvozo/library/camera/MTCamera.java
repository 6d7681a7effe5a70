package com.renvozo.library.camera;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.renvozo.library.renderarch.arch.input.camerainput.MTCameraPreviewManager;
import com.renvozo.library.renderarch.arch.input.camerainput.MTCameraRenderManager;

import java.util.ArrayList;
import java.util.List;

import com.renvozo.library.camera.nodes.observer.NodesCameraStatusObserver;
import unnamed.FeatureManager;
import unnamed.GestureTarget;
import unnamed.SecurityProgramListener;

/**
 * The camera of a fragment: opens the device camera when the fragment starts and closes it when
 * it stops, sizes the preview by its config ({@link c}), and tells its nodes (state listeners,
 * renderer, preview, detectors) what happens.
 */
public class MTCamera {

    public enum Facing { FRONT, BACK }

    public enum FlashMode { OFF, AUTO, ON, TORCH }

    public enum AspectRatio { FULL_SCREEN, RATIO_4_3, RATIO_16_9 }

    /** A security program that denied the camera permission. */
    public static class SecurityProgram {
        public final String name;

        public SecurityProgram(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /** A size: a is the width, b the height. */
    public static class q {
        public final int a;
        public final int b;

        public q(int width, int height) {
            this.a = width;
            this.b = height;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof q && ((q) o).a == a && ((q) o).b == b;
        }

        @Override
        public int hashCode() {
            return a * 31 + b;
        }

        @Override
        public String toString() {
            return a + "x" + b;
        }
    }

    /** A preview size. */
    public static class n extends q {
        public n(int width, int height) {
            super(width, height);
        }
    }

    /** A picture size. */
    public static class p extends q {
        public p(int width, int height) {
            super(width, height);
        }
    }

    /** Preview parameters: i is the aspect ratio of the preview. */
    public static class o {
        public AspectRatio i;
    }

    /** What the config is told of a camera: its supported preview (h) and picture (g) sizes. */
    public static class d {
        public final List<n> previewSizes = new ArrayList<>();
        public final List<p> pictureSizes = new ArrayList<>();

        public List<n> h() {
            return previewSizes;
        }

        public List<p> g() {
            return pictureSizes;
        }
    }

    /** An opened camera: its facing name (c), orientation (e) and whether it delivers preview frames (i). */
    public static class CameraInfo extends d {
        public final String facing;
        public final int orientation;
        public n previewSize;
        public p pictureSize;
        public FlashMode flashMode;
        public AspectRatio aspectRatio;

        public CameraInfo(String facing, int orientation) {
            this.facing = facing;
            this.orientation = orientation;
        }

        public String c() {
            return facing;
        }

        public int e() {
            return orientation;
        }

        public boolean i() {
            return previewSize != null;
        }
    }

    /**
     * The builder of a camera, and the base of its config: the hooks below pick the facing, the
     * sizes and the flash mode; a config passed to {@link #a(c)} overrides them.
     */
    public static class c {
        private final Object host;
        private final FeatureManager.Builder nodes = new FeatureManager.Builder();
        private c config = this;

        public c(Object host) {
            this.host = host;
        }

        protected c() {
            this.host = null;
        }

        public c a(c config) {
            if (config != null) {
                this.config = config;
            }
            return this;
        }

        public c a(GestureTarget node) {
            nodes.nodes.add(node);
            return this;
        }

        public MTCamera a() {
            return new MTCamera((Fragment) host, config, nodes.build());
        }

        public Facing a(boolean isFirstPreview, boolean isFirstZoomAbility) {
            return Facing.FRONT;
        }

        public n c(d cameraInfo) {
            return cameraInfo.h().isEmpty() ? null : cameraInfo.h().get(0);
        }

        public o a(o params) {
            return params;
        }

        public p a(d cameraInfo, n selectedPreviewSize) {
            return cameraInfo.g().isEmpty() ? null : cameraInfo.g().get(0);
        }

        public FlashMode a(d cameraInfo) {
            return FlashMode.OFF;
        }
    }

    private static final String SAVED_FACING = "MTCamera.facing";
    public static final int PERMISSION_REQUEST_CODE = 102;

    private final Fragment host;
    private final c config;
    private final FeatureManager nodesServer;
    private Camera camera;
    private CameraInfo info;
    private Facing facing;
    private boolean started;
    private boolean firstFrame;
    private boolean previewFrameEnabled;

    MTCamera(Fragment host, c config, FeatureManager nodesServer) {
        this.host = host;
        this.config = config;
        this.nodesServer = nodesServer;
    }

    /** onCreate: a saved facing is kept over the config's. */
    public void a(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(SAVED_FACING)) {
            facing = Facing.valueOf(savedInstanceState.getString(SAVED_FACING));
        }
    }

    /** onViewCreated: the preview nodes find their views. */
    public void a(View view, Bundle savedInstanceState) {
        for (GestureTarget node : nodes()) {
            if (node instanceof MTCameraPreviewManager) {
                ((MTCameraPreviewManager) node).attach(view);
            }
        }
    }

    /** onStart */
    public void n() {
        started = true;
        openCamera();
    }

    /** onResume */
    public void l() {
    }

    /** onPause */
    public void k() {
    }

    /** onStop */
    public void o() {
        started = false;
        closeCamera();
    }

    /** onDestroy */
    public void j() {
        closeCamera();
    }

    /** onSaveInstanceState */
    public void b(Bundle outState) {
        if (facing != null) {
            outState.putString(SAVED_FACING, facing.name());
        }
    }

    /** onRequestPermissionsResult: the camera opens once its permission is granted. */
    public void a(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            if (Manifest.permission.CAMERA.equals(permissions[i])) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    if (started) {
                        openCamera();
                    }
                } else {
                    for (GestureTarget node : nodes()) {
                        if (node instanceof SecurityProgramListener) {
                            ((SecurityProgramListener) node).onPermissionDeniedByUnknownPrograms();
                        }
                    }
                }
            }
        }
    }

    /** Turns the delivery of preview frames to the renderer on or off. */
    public void b(boolean enabled) {
        previewFrameEnabled = enabled;
    }

    private List<GestureTarget> nodes() {
        return new ArrayList<>(nodesServer.nodes);
    }

    private List<NodesCameraStatusObserver> stateListeners() {
        List<NodesCameraStatusObserver> listeners = new ArrayList<>();
        for (GestureTarget node : nodes()) {
            if (node instanceof NodesCameraStatusObserver) {
                listeners.add((NodesCameraStatusObserver) node);
            }
        }
        return listeners;
    }

    private MTCameraRenderManager renderManager() {
        for (GestureTarget node : nodes()) {
            if (node instanceof MTCameraRenderManager) {
                return (MTCameraRenderManager) node;
            }
        }
        return null;
    }

    private void openCamera() {
        if (camera != null || host == null || host.getContext() == null) {
            return;
        }
        // Without the permission the camera waits for onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(host.getContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Facing wanted = facing != null ? facing : config.a(true, false);
        int wantedFacing = wanted == Facing.BACK ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        int cameraId = -1;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, cameraInfo);
            if (cameraInfo.facing == wantedFacing) {
                cameraId = id;
                break;
            }
        }
        if (cameraId < 0) {
            for (NodesCameraStatusObserver listener : stateListeners()) {
                listener.onCameraOpenFailed("OPEN_CAMERA_ERROR: no " + wanted + " camera");
            }
            return;
        }
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            for (NodesCameraStatusObserver listener : stateListeners()) {
                listener.onCameraOpenFailed("OPEN_CAMERA_ERROR: " + e.getMessage());
            }
            return;
        }
        facing = wanted;
        info = new CameraInfo(wanted == Facing.BACK ? "BACK_FACING" : "FRONT_FACING", cameraInfo.orientation);
        Camera.Parameters parameters = camera.getParameters();
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            info.previewSizes.add(new n(size.width, size.height));
        }
        for (Camera.Size size : parameters.getSupportedPictureSizes()) {
            info.pictureSizes.add(new p(size.width, size.height));
        }
        for (NodesCameraStatusObserver listener : stateListeners()) {
            listener.onCameraOpenSuccess(this, info);
        }
        info.previewSize = config.c(info);
        info.pictureSize = config.a(info, info.previewSize);
        info.flashMode = config.a(info);
        info.aspectRatio = config.a(new o()).i;
        if (info.previewSize != null) {
            parameters.setPreviewSize(info.previewSize.a, info.previewSize.b);
        }
        if (info.pictureSize != null) {
            parameters.setPictureSize(info.pictureSize.a, info.pictureSize.b);
        }
        camera.setParameters(parameters);
        startPreview();
    }

    private void startPreview() {
        for (NodesCameraStatusObserver listener : stateListeners()) {
            listener.beforeCameraStartPreview(info);
        }
        final MTCameraRenderManager renderManager = renderManager();
        if (renderManager != null) {
            renderManager.start(nodesServer);
            try {
                camera.setPreviewTexture(renderManager.getSurfaceTexture());
            } catch (java.io.IOException e) {
                for (NodesCameraStatusObserver listener : stateListeners()) {
                    listener.onCameraError("PREVIEW_ERROR: " + e.getMessage());
                }
            }
        }
        firstFrame = true;
        final Camera opened = camera;
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                if (opened != camera) {
                    return;
                }
                if (firstFrame) {
                    firstFrame = false;
                    for (NodesCameraStatusObserver listener : stateListeners()) {
                        listener.onFirstFrameAvailable();
                    }
                }
                if (previewFrameEnabled && renderManager != null && info.previewSize != null) {
                    renderManager.renderFrame(data, info.previewSize.a, info.previewSize.b, info.orientation);
                }
            }
        });
        camera.startPreview();
        for (NodesCameraStatusObserver listener : stateListeners()) {
            listener.afterCameraStartPreview();
        }
    }

    private void closeCamera() {
        if (camera == null) {
            return;
        }
        for (NodesCameraStatusObserver listener : stateListeners()) {
            listener.beforeCameraStopPreview();
        }
        camera.setPreviewCallback(null);
        camera.stopPreview();
        MTCameraRenderManager renderManager = renderManager();
        if (renderManager != null) {
            renderManager.stop();
        }
        for (NodesCameraStatusObserver listener : stateListeners()) {
            listener.afterCameraStopPreview();
        }
        camera.release();
        camera = null;
        previewFrameEnabled = false;
        for (NodesCameraStatusObserver listener : stateListeners()) {
            listener.onCameraClosed();
        }
    }
}
