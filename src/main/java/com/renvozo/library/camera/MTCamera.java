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
 * it stops, sizes the preview by its config ({@link Builder}), and tells its nodes (state listeners,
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

    /** A size in pixels. */
    public static class Size {
        public final int width;
        public final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Size && ((Size) o).width == width && ((Size) o).height == height;
        }

        @Override
        public int hashCode() {
            return width * 31 + height;
        }

        @Override
        public String toString() {
            return width + "x" + height;
        }
    }

    /** A preview size. */
    public static class PreviewSize extends Size {
        public PreviewSize(int width, int height) {
            super(width, height);
        }
    }

    /** A picture size. */
    public static class PictureSize extends Size {
        public PictureSize(int width, int height) {
            super(width, height);
        }
    }

    /** Preview parameters: the aspect ratio of the preview. */
    public static class PreviewParams {
        public AspectRatio aspectRatio;
    }

    /** What the config is told of a camera: its supported preview and picture sizes. */
    public static class SupportedSizes {
        public final List<PreviewSize> previewSizes = new ArrayList<>();
        public final List<PictureSize> pictureSizes = new ArrayList<>();

        public List<PreviewSize> getPreviewSizes() {
            return previewSizes;
        }

        public List<PictureSize> getPictureSizes() {
            return pictureSizes;
        }
    }

    /** An opened camera: its facing name, orientation and whether it delivers preview frames. */
    public static class CameraInfo extends SupportedSizes {
        public final String facing;
        public final int orientation;
        public PreviewSize previewSize;
        public PictureSize pictureSize;
        public FlashMode flashMode;
        public AspectRatio aspectRatio;

        public CameraInfo(String facing, int orientation) {
            this.facing = facing;
            this.orientation = orientation;
        }

        public String getFacing() {
            return facing;
        }

        public int getOrientation() {
            return orientation;
        }

        public boolean hasPreviewSize() {
            return previewSize != null;
        }
    }

    /**
     * The builder of a camera, and the base of its config: the hooks below pick the facing, the
     * sizes and the flash mode; a config passed to {@link #setConfig(Builder)} overrides them.
     */
    public static class Builder {
        private final Object host;
        private final FeatureManager.Builder nodes = new FeatureManager.Builder();
        private Builder config = this;

        public Builder(Object host) {
            this.host = host;
        }

        protected Builder() {
            this.host = null;
        }

        public Builder setConfig(Builder config) {
            if (config != null) {
                this.config = config;
            }
            return this;
        }

        public Builder addNode(GestureTarget node) {
            nodes.nodes.add(node);
            return this;
        }

        public MTCamera build() {
            return new MTCamera((Fragment) host, config, nodes.build());
        }

        public Facing selectFacing(boolean isFirstPreview, boolean isFirstZoomAbility) {
            return Facing.FRONT;
        }

        public PreviewSize selectPreviewSize(SupportedSizes cameraInfo) {
            return cameraInfo.getPreviewSizes().isEmpty() ? null : cameraInfo.getPreviewSizes().get(0);
        }

        public PreviewParams configurePreviewParams(PreviewParams params) {
            return params;
        }

        public PictureSize selectPictureSize(SupportedSizes cameraInfo, PreviewSize selectedPreviewSize) {
            return cameraInfo.getPictureSizes().isEmpty() ? null : cameraInfo.getPictureSizes().get(0);
        }

        public FlashMode selectFlashMode(SupportedSizes cameraInfo) {
            return FlashMode.OFF;
        }
    }

    private static final String SAVED_FACING = "MTCamera.facing";
    public static final int PERMISSION_REQUEST_CODE = 102;

    private final Fragment host;
    private final Builder config;
    private final FeatureManager nodesServer;
    private Camera camera;
    private CameraInfo info;
    private Facing facing;
    private boolean started;
    private boolean firstFrame;
    private boolean previewFrameEnabled;

    MTCamera(Fragment host, Builder config, FeatureManager nodesServer) {
        this.host = host;
        this.config = config;
        this.nodesServer = nodesServer;
    }

    /** A saved facing is kept over the config's. */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(SAVED_FACING)) {
            facing = Facing.valueOf(savedInstanceState.getString(SAVED_FACING));
        }
    }

    /** The preview nodes find their views. */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        for (GestureTarget node : nodes()) {
            if (node instanceof MTCameraPreviewManager) {
                ((MTCameraPreviewManager) node).attach(view);
            }
        }
    }

    public void onStart() {
        started = true;
        openCamera();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
        started = false;
        closeCamera();
    }

    public void onDestroy() {
        closeCamera();
    }

    public void onSaveInstanceState(Bundle outState) {
        if (facing != null) {
            outState.putString(SAVED_FACING, facing.name());
        }
    }

    /** The camera opens once its permission is granted. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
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
    public void setPreviewFrameEnabled(boolean enabled) {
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
        Facing wanted = facing != null ? facing : config.selectFacing(true, false);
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
            info.previewSizes.add(new PreviewSize(size.width, size.height));
        }
        for (Camera.Size size : parameters.getSupportedPictureSizes()) {
            info.pictureSizes.add(new PictureSize(size.width, size.height));
        }
        for (NodesCameraStatusObserver listener : stateListeners()) {
            listener.onCameraOpenSuccess(this, info);
        }
        info.previewSize = config.selectPreviewSize(info);
        info.pictureSize = config.selectPictureSize(info, info.previewSize);
        info.flashMode = config.selectFlashMode(info);
        info.aspectRatio = config.configurePreviewParams(new PreviewParams()).aspectRatio;
        if (info.previewSize != null) {
            parameters.setPreviewSize(info.previewSize.width, info.previewSize.height);
        }
        if (info.pictureSize != null) {
            parameters.setPictureSize(info.pictureSize.width, info.pictureSize.height);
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
                    renderManager.renderFrame(data, info.previewSize.width, info.previewSize.height, info.orientation);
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
