/*
 * Defines the camera used by the account's ID-card capture: the enums and value types it speaks
 * in, callback classes whose methods default to doing nothing, and the abstract lifecycle and
 * control methods a fragment drives. Builder collects the host, surface type, layout id, callbacks
 * and adapters. build wraps a CameraController2 in a StateCamera and a CameraEventDispatcher2,
 * then hands that camera and the host's context to every adapter. ParamsSelector answers the
 * camera's setting questions. It forwards them to an optional camera-library config and translates
 * that library's types by enum name or by width and height.
 */
package com.renvozo.library.account.camera.library;

import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.library.account.camera.library.focusmanager.MTCameraFocusManager;
import com.renvozo.library.account.camera.library.util.MTGestureDetector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.BaseCameraController;
import unnamed.CameraCallbackAdapter;
import unnamed.CameraController2;
import unnamed.CameraEventDispatcher2;
import unnamed.CameraHost;

/**
 * The account's ID-card camera, as its fragment drives it: built by {@link Builder}, told of every
 * fragment lifecycle step, and reporting to the callbacks the fragment sets. The camera itself is
 * CameraEventDispatcher2 over a StateCamera over the device camera (CameraController2).
 */
public abstract class MTCamera {

    /**
     * Facing, FlashMode and AspectRatio are converted from the camera library's enums with
     * valueOf(name()). Every name that library can return must therefore exist here too, or
     * valueOf throws IllegalArgumentException.
     */
    public enum Facing {FRONT, BACK, EXTERNAL}

    public enum FlashMode {OFF, AUTO, ON, RED_EYE, TORCH}

    public enum FocusMode {AUTO, CONTINUOUS_PICTURE, CONTINUOUS_VIDEO, EDOF, FIXED, INFINITY, MACRO, OFF}

    /**
     * Reported through CameraStateCallback.onCameraOpenFailed.
     */
    public enum CameraError {
        OPEN_CAMERA_ERROR, OPEN_CAMERA_TIMEOUT, CAMERA_PERMISSION_DENIED, FAILED_TO_GET_CAMERA_INFO,
        SET_SURFACE_ERROR, START_PREVIEW_ERROR, STOP_PREVIEW_ERROR, TRIGGER_AUTO_FOCUS_ERROR,
        INIT_CAMERA_PARAMETERS_ERROR, CLOSE_CAMERA_ERROR
    }

    /**
     * A preview aspect ratio; value() is height over width. FULL_SCREEN takes the size of the
     * camera layout (MTCameraLayout.onSizeChanged).
     */
    public enum AspectRatio {
        /**
         * The first argument is the width and the second the height. So RATIO_4_3 gives 4/3 ≈
         * 1.333, RATIO_16_9 gives 16/9 ≈ 1.778 and RATIO_1_1 gives 1. FULL_SCREEN gives 0 until
         * its sizes are set.
         */
        FULL_SCREEN(0, 0), RATIO_4_3(3, 4), RATIO_16_9(9, 16), RATIO_1_1(1, 1);

        /**
         * Not final: an enum constant is a process-wide singleton, so setWidth and setHeight
         * change FULL_SCREEN for every user of it.
         */
        private int width;
        private int height;

        AspectRatio(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public float value() {
            // A zero width returns 0 instead of dividing by zero, which is how an unset
            // FULL_SCREEN reads.
            return width == 0 ? 0f : (float) height / width;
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
            // Only width and height are compared, so a PreviewSize and a PictureSize of the same
            // dimensions are equal.
            return o instanceof Size && ((Size) o).width == width && ((Size) o).height == height;
        }

        @Override
        public int hashCode() {
            // Example: 1920x1080 hashes to 1920*31+1080 = 60600.
            return width * 31 + height;
        }

        @Override
        public String toString() {
            return width + "x" + height;
        }
    }

    /**
     * The subtypes keep preview and picture sizes apart in signatures, while equals and hashCode
     * still ignore the subtype.
     */
    public static class PreviewSize extends Size {
        public PreviewSize(int width, int height) {
            super(width, height);
        }
    }

    public static class PictureSize extends Size {
        public PictureSize(int width, int height) {
            super(width, height);
        }
    }

    /** Where the preview shows in the camera layout (MTCameraLayout.layoutPreviewCover). */
    public static class PreviewParams {
        /**
         * Defaults to FULL_SCREEN. ParamsSelector.configurePreviewParams can replace only this
         * field.
         */
        public AspectRatio aspectRatio = AspectRatio.FULL_SCREEN;
        public int marginLeft;
        public int marginTop;
        public int marginRight;
        public int marginBottom;
        public int gravity;
        public int verticalBias;
        public int alignment;
        public int offsetY;

        /**
         * A field-by-field copy. The aspect ratio is the same enum constant, so FULL_SCREEN's
         * changeable size is shared with the copy.
         */
        public PreviewParams copy() {
            PreviewParams params = new PreviewParams();
            params.aspectRatio = aspectRatio;
            params.marginLeft = marginLeft;
            params.marginTop = marginTop;
            params.marginRight = marginRight;
            params.marginBottom = marginBottom;
            params.gravity = gravity;
            params.verticalBias = verticalBias;
            params.alignment = alignment;
            params.offsetY = offsetY;
            return params;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof PreviewParams)) {
                return false;
            }
            PreviewParams p = (PreviewParams) o;
            return p.aspectRatio == aspectRatio && p.marginLeft == marginLeft && p.marginTop == marginTop
                    && p.marginRight == marginRight && p.marginBottom == marginBottom && p.gravity == gravity
                    && p.verticalBias == verticalBias && p.alignment == alignment && p.offsetY == offsetY;
        }

        @Override
        public int hashCode() {
            // Hashes exactly the fields that equals compares, with the aspect ratio by its
            // ordinal, so equal params hash alike.
            return Arrays.hashCode(new int[]{aspectRatio.ordinal(), marginLeft, marginTop, marginRight,
                    marginBottom, gravity, verticalBias, alignment, offsetY});
        }

        @Override
        public String toString() {
            // Leaves out verticalBias, alignment and offsetY, so two unequal params can print the
            // same.
            return "PreviewParams{aspectRatio=" + aspectRatio + ", margins=" + marginLeft + "," + marginTop + ","
                    + marginRight + "," + marginBottom + ", gravity=" + gravity + "}";
        }
    }

    /** A focus or metering area in the camera's [-1000, 1000] space. */
    public static class MeteringArea {
        /**
         * Weight and rect are kept as given, with no range check here.
         */
        public final int weight;
        public final Rect rect;

        public MeteringArea(int weight, Rect rect) {
            this.weight = weight;
            this.rect = rect;
        }
    }

    /** A taken picture and how to turn it upright (see CameraPresenter.onJpegPictureTaken). */
    public static class PictureData {
        public byte[] data;
        public AspectRatio aspectRatio;
        public RectF cropRegion;
        public int rotation;
        public boolean flip;
        public int exifOrientation;
        public int deviceOrientation;
        public boolean mirror;

        @Override
        public String toString() {
            return "PictureData{aspectRatio=" + aspectRatio + ", cropRegion=" + cropRegion + ", rotation=" + rotation
                    + ", exifOrientation=" + exifOrientation + ", mirror=" + mirror + "}";
        }
    }

    /** An installed program that may keep the camera from this app (xml/accountsdk_mtcamera_security_programs). */
    public static class SecurityProgram {
        /**
         * All fields are set once by the constructor. toString shows only the name and package.
         */
        public final String name;
        public final Intent launchIntent;
        public final int versionCode;
        public final String versionName;
        public final String packageName;
        public final String brand;
        public final String manufacturer;
        public final String type;
        public final String value;

        public SecurityProgram(String name, Intent launchIntent, int versionCode, String versionName, String packageName,
                               String brand, String manufacturer, String type, String value) {
            this.name = name;
            this.launchIntent = launchIntent;
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.packageName = packageName;
            this.brand = brand;
            this.manufacturer = manufacturer;
            this.type = type;
            this.value = value;
        }

        @Override
        public String toString() {
            return name + "(" + packageName + ")";
        }
    }

    /** An opened camera as its users see it (CameraInfoImpl). */
    public interface CameraInfo {
        String getCameraId();

        Facing getFacing();

        int getOrientation();

        PreviewSize getPreviewSize();

        PictureSize getPictureSize();

        int getRotation();

        @Nullable
        FlashMode getFlashMode();

        List<PreviewSize> getPreviewSizes();

        List<PictureSize> getPictureSizes();

        boolean isFlashSupported();

        int getZoom();
    }

    /** Told when a capture is under way (StateCamera.onCallback). */
    public interface CaptureListener {
        void onCapture();
    }

    /** Settings a camera adapter is told of (CameraCallbackAdapter.onSettingChanged). */
    public static class CameraSettings {
        public PictureSize pictureSize;
    }

    /** What a camera adapter is told of its camera's state (CameraCallbackAdapter.onCameraStatus). */
    public enum CameraStatus {OPENED, CLOSED}

    /** The camera opening, previewing and closing. */
    public abstract static class CameraStateCallback {
        /**
         * These methods, like those of the other callback classes below, do nothing by default, so
         * a subclass overrides only the events it needs.
         */
        public void onCameraOpened(@NonNull MTCamera camera, @NonNull CameraInfo info) {
        }

        public void onCameraOpenFailed(@NonNull MTCamera camera, @NonNull CameraError error) {
        }

        public void onCameraReady(@NonNull MTCamera camera, CameraInfo info) {
        }

        public void onPreviewStarted(@NonNull MTCamera camera, @NonNull CameraInfo info) {
        }

        public void onPreviewStopped(@NonNull MTCamera camera, CameraInfo info) {
        }

        public void onCameraSwitched(@NonNull MTCamera camera, CameraInfo info) {
        }

        public void onCameraClosing(@NonNull MTCamera camera, CameraInfo info) {
        }

        public void onCameraClosed(@NonNull MTCamera camera, CameraInfo info) {
        }

        public void onFlashModeChanged(@NonNull FlashMode flashMode) {
        }

        public void onFocusModeChanged(@NonNull FocusMode focusMode) {
        }

        public void onAspectRatioChanging(@NonNull AspectRatio aspectRatio) {
        }

        public void onAspectRatioChanged(@NonNull AspectRatio aspectRatio) {
        }
    }

    /** Pictures taken, and the focus runs before them. */
    public abstract static class PictureCallback {
        public void onPictureTaken(@NonNull MTCamera camera, @NonNull CameraInfo info, @NonNull PictureData data) {
        }

        public void onCaptureRestarted(@NonNull MTCamera camera, CameraInfo info) {
        }

        public void onCameraAttached(@NonNull MTCamera camera, CameraInfo info) {
        }

        public void onRecordEnded(@NonNull MTCamera camera, CameraInfo info) {
        }

        public void onFocusStart(@NonNull MTCamera camera, @NonNull CameraInfo info) {
        }

        public void onFocusComplete(@NonNull MTCamera camera, @NonNull CameraInfo info) {
        }

        public void onFocusFailed(@NonNull MTCamera camera, @NonNull CameraInfo info) {
        }

        public void onFocusEnded(@NonNull MTCamera camera, CameraInfo info) {
        }
    }

    /** Preview frames, on the camera's thread. */
    public abstract static class PreviewFrameCallback {
        public void onFirstFrameAvailable() {
        }

        public void onPreviewFrame(@NonNull MTCamera camera, @NonNull CameraInfo info, byte[] data) {
        }
    }

    /** Touches on the camera layout; true means handled. */
    public abstract static class GestureCallback {
        public void onLayoutCreated(@NonNull MTCameraLayout layout) {
        }

        /**
         * Every boolean default returns false, which leaves the touch unhandled.
         */
        public boolean onDown(MotionEvent e) {
            return false;
        }

        public void onShowPress(MotionEvent e) {
        }

        public boolean onTap(MotionEvent e1, MotionEvent e2) {
            return false;
        }

        /**
         * Returns nothing, so this callback cannot mark a tap as handled.
         */
        public void onSingleTap(MotionEvent e1, MotionEvent e2, boolean inDisplayArea) {
        }

        public boolean onDoubleTap(MotionEvent e1, MotionEvent e2, MotionEvent e3) {
            return false;
        }

        public boolean onLongPress(MotionEvent e) {
            return false;
        }

        public boolean onLongPressUp(MotionEvent e) {
            return false;
        }

        public void onCancel(PointF point, MotionEvent e) {
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        public boolean onMajorScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        public boolean onFlingFromLeftToRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        public boolean onFlingFromRightToLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        public boolean onFlingFromBottomToTop(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        public boolean onFlingFromTopToBottom(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        public boolean onMajorFingerDown(MotionEvent e) {
            return false;
        }

        public boolean onMajorFingerUp(MotionEvent e) {
            return false;
        }

        public boolean onMinorFingerDown(MotionEvent e) {
            return false;
        }

        public boolean onMinorFingerUp(MotionEvent e) {
            return false;
        }

        public boolean onPinchBegin(MTGestureDetector detector) {
            return false;
        }

        public void onPinch(MTGestureDetector detector) {
        }

        public void onPinchEnd(MTGestureDetector detector) {
        }
    }

    /** Programs or a denied permission keeping the camera from opening. */
    public abstract static class SecurityCallback {
        public void onDetectSecurityPrograms(@NonNull List<SecurityProgram> failPrograms) {
        }

        public void onCameraPermissionDenied() {
        }
    }

    /** The device turning. */
    public abstract static class OrientationCallback {
        public void onOrientationChanged(int orientation) {
        }

        public void onDeviceOrientationChanged(int orientation) {
        }
    }

    public abstract static class ShutterCallback {
        public void onShutter() {
        }
    }

    /**
     * Chooses the camera and its settings. The defaults take the front camera when there is one
     * and keep the device's sizes and modes; a config of the camera library
     * (Builder.setCameraConfig) is asked first.
     */
    public static class ParamsSelector {
        /**
         * Null means no config. Every select method then returns null, and configurePreviewParams
         * returns the params unchanged.
         */
        @Nullable
        public final com.renvozo.library.camera.MTCamera.Builder config;

        public ParamsSelector(@Nullable com.renvozo.library.camera.MTCamera.Builder config) {
            this.config = config;
        }

        /**
         * Null means no preference. Translation is by constant name, e.g. the library's FRONT
         * becomes Facing.FRONT.
         */
        @Nullable
        public Facing selectFacing(boolean hasFrontCamera, boolean hasBackCamera) {
            if (config == null) {
                return null;
            }
            com.renvozo.library.camera.MTCamera.Facing facing = config.selectFacing(hasFrontCamera, hasBackCamera);
            return facing == null ? null : Facing.valueOf(facing.name());
        }

        /** The picture size: the config's choice among the supported ones. */
        @Nullable
        public PictureSize selectPictureSize(CameraInfo info) {
            // A null info also returns null, before toConfigInfo would read its size lists.
            if (config == null || info == null) {
                return null;
            }
            com.renvozo.library.camera.MTCamera.PictureSize size = config.selectPictureSize(toConfigInfo(info), null);
            // Translated by value, e.g. a library size of 4000x3000 becomes a PictureSize of
            // 4000x3000.
            return size == null ? null : new PictureSize(size.width, size.height);
        }

        /** The preview size: the config's choice among the supported ones. */
        @Nullable
        public PreviewSize selectPreviewSize(CameraInfo info, @Nullable PictureSize pictureSize) {
            if (config == null || info == null) {
                return null;
            }
            com.renvozo.library.camera.MTCamera.PreviewSize size = config.selectPreviewSize(toConfigInfo(info));
            return size == null ? null : new PreviewSize(size.width, size.height);
        }

        public PreviewParams configurePreviewParams(PreviewParams params) {
            if (config != null) {
                // The config gets a fresh library PreviewParams, not the current ones. Only its
                // answer's aspect ratio is copied back, so the margins, gravity and other fields
                // of params stay as they were.
                com.renvozo.library.camera.MTCamera.PreviewParams asked = new com.renvozo.library.camera.MTCamera.PreviewParams();
                com.renvozo.library.camera.MTCamera.PreviewParams answer = config.configurePreviewParams(asked);
                if (answer != null && answer.aspectRatio != null) {
                    params.aspectRatio = AspectRatio.valueOf(answer.aspectRatio.name());
                }
            }
            return params;
        }

        @Nullable
        public FlashMode selectFlashMode(CameraInfo info) {
            if (config == null) {
                return null;
            }
            com.renvozo.library.camera.MTCamera.FlashMode mode = config.selectFlashMode(toConfigInfo(info));
            // A null mode from the config stays null. Any other mode is matched by name.
            return mode == null ? null : FlashMode.valueOf(mode.name());
        }

        @Nullable
        public FocusMode selectFocusMode(CameraInfo info) {
            // Always null, and the exposure, lock and rotation values below are fixed, so these
            // settings never come from the config.
            return null;
        }

        public int getExposureCompensation() {
            return 0;
        }

        public boolean isAutoExposureLocked() {
            return false;
        }

        public int getPictureRotation() {
            return 0;
        }

        /**
         * Copies both supported-size lists into the library's type by width and height, in their
         * order. It reads both lists of info, so info must not be null.
         */
        public final com.renvozo.library.camera.MTCamera.SupportedSizes toConfigInfo(CameraInfo info) {
            com.renvozo.library.camera.MTCamera.SupportedSizes configInfo = new com.renvozo.library.camera.MTCamera.SupportedSizes();
            for (PreviewSize size : info.getPreviewSizes()) {
                configInfo.previewSizes.add(new com.renvozo.library.camera.MTCamera.PreviewSize(size.width, size.height));
            }
            for (PictureSize size : info.getPictureSizes()) {
                configInfo.pictureSizes.add(new com.renvozo.library.camera.MTCamera.PictureSize(size.width, size.height));
            }
            return configInfo;
        }
    }

    /**
     * How the camera was asked for; CameraPresenter and CameraEventDispatcher2 read it when built.
     */
    public static class Builder {
        public final CameraHost host;
        public final Class<?> surfaceClass;
        public final int layoutId;
        @androidx.annotation.XmlRes
        public int securityProgramsRes;
        /**
         * Starts with no config, so every selection answers null until setCameraConfig replaces
         * it.
         */
        public ParamsSelector paramsSelector = new ParamsSelector(null);
        public boolean fpsEnabled;
        public boolean gestureEnabled;
        public boolean highlightScreen;
        /**
         * True by default. The other flags default to false.
         */
        public boolean showCoverWhenSwitching = true;
        public MTGestureDetector gestureDetector;
        public CameraStateCallback stateCallback;
        public PictureCallback pictureCallback;
        public PreviewFrameCallback previewFrameCallback;
        public GestureCallback gestureCallback;
        public SecurityCallback securityCallback;
        public OrientationCallback orientationCallback;
        public ShutterCallback shutterCallback;
        /**
         * Filled by setSurface and setFocusManager in call order, and build attaches the adapters
         * in that order.
         */
        public final List<CameraCallbackAdapter> adapters = new ArrayList<>();

        /**
         * @param host         the fragment or activity holding the camera
         * @param surfaceClass what the preview draws on (SurfaceHolder)
         * @param layoutId     the MTCameraLayout in the host's view
         */
        public Builder(Object host, Class<?> surfaceClass, int layoutId) {
            // The host object is wrapped in CameraHost, and build takes the context from it.
            this.host = new CameraHost(host);
            this.surfaceClass = surfaceClass;
            this.layoutId = layoutId;
        }

        /**
         * Each setter overwrites the one callback of its kind and returns this for chaining.
         */
        public Builder setStateCallback(CameraStateCallback callback) {
            this.stateCallback = callback;
            return this;
        }

        public Builder setPictureCallback(PictureCallback callback) {
            this.pictureCallback = callback;
            return this;
        }

        public Builder setPreviewFrameCallback(PreviewFrameCallback callback) {
            this.previewFrameCallback = callback;
            return this;
        }

        public Builder setGestureCallback(GestureCallback callback) {
            this.gestureCallback = callback;
            return this;
        }

        public Builder setSecurityCallback(SecurityCallback callback) {
            this.securityCallback = callback;
            return this;
        }

        public Builder setCameraConfig(com.renvozo.library.camera.MTCamera.Builder config) {
            // Each call makes a new selector, so only the last config counts.
            this.paramsSelector = new ParamsSelector(config);
            return this;
        }

        /** Without gestures, touches reach no GestureCallback. */
        public Builder setGestureEnabled(boolean enabled) {
            this.gestureEnabled = enabled;
            return this;
        }

        /** The adapter that adds the preview surface to the camera layout. */
        public Builder setSurface(CameraCallbackAdapter surface) {
            // This and setFocusManager add to the same list. Calling either twice adds two
            // adapters instead of replacing one.
            adapters.add(surface);
            return this;
        }

        public Builder setFocusManager(MTCameraFocusManager focusManager) {
            adapters.add(focusManager);
            return this;
        }

        public MTCamera build() {
            // The check runs in build, so setGestureEnabled and setGestureCallback may come in any
            // order. A disabled builder loses its gesture callback for any later build too.
            if (!gestureEnabled) {
                gestureCallback = null;
            }
            // Every build call makes a new device controller and camera, and adapters already in
            // the list are pointed at the newest one.
            BaseCameraController device = new CameraController2(host.getContext2());
            MTCamera camera = new CameraEventDispatcher2(
                    new com.renvozo.library.account.camera.library.basecamera.StateCamera(device), this);
            // Adapters get the camera only after it is fully built, with setCamera before
            // setContext.
            for (CameraCallbackAdapter adapter : adapters) {
                adapter.setCamera(camera);
                adapter.setContext(host.getContext2());
            }
            return camera;
        }
    }

    // The fragment's lifecycle, passed on by AccountSdkBaseCameraFragment.

    public abstract void onCreate(@Nullable Bundle savedInstanceState);

    public abstract void onViewCreated(View view, @Nullable Bundle savedInstanceState);

    public abstract void onStart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onSaveInstanceState(@NonNull Bundle outState);

    /**
     * Gives the camera the permission answer its host receives.
     */
    public abstract void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                    @NonNull int[] grantResults);

    public abstract boolean setFlashMode(FlashMode flashMode);

    public abstract boolean isTakingPicture();

    /**
     * The flag says whether a shutter sound should play with this capture.
     */
    public abstract void takePicture(boolean playShutterSound);

    /** The preview surface came or changed (CameraSurfaceFragment). */
    public abstract void setSurface(SurfaceHolder holder);

    /**
     * Pairs with setSurface for when the preview surface goes away.
     */
    public abstract void clearSurface(SurfaceHolder holder);

    /** Whether the preview runs, so that focus can be asked for (MTCameraFocusManager). */
    public abstract boolean isPreviewAvailable();

    /** Focus and meter on these areas; null leaves that kind out. */
    public abstract void updateCameraParams(@Nullable List<MeteringArea> focusAreas,
                                            @Nullable List<MeteringArea> meteringAreas);
}
