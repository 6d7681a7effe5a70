/*
 * Holds one legacy android.hardware.Camera device's fixed facts, its filtered capabilities and the
 * settings the caller picks for it. The constructor reads the id, orientation and facing from
 * Camera.CameraInfo. The first setParameters call reads the supported sizes, focus and flash
 * modes, area counts, exposure range and current focus mode from Camera.Parameters. It then
 * derives the focus, metering and flash support flags. Later calls only swap the stored
 * Parameters. The picked values come through the setters and are cleared by reset, which leaves
 * the capability lists intact.
 */
package com.renvozo.library.account.camera.library.basecamera;

import android.hardware.Camera;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.renvozo.library.account.camera.library.MTCamera;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.FlashModeMapper;
import unnamed.FocusModeMapper;
import unnamed.FlashModelFilter;
import unnamed.FocusModeBlacklists;
import unnamed.PictureSizeFilter;
import unnamed.PreviewSizeFilter;

public class CameraInfoImpl implements MTCamera.CameraInfo {

    /**
     * Decimal text of the int index given to the constructor, e.g. index 1 becomes "1".
     */
    private String cameraId;
    /**
     * Copied once from CameraInfo.orientation; setRotation does not touch it.
     */
    private int orientation;
    private MTCamera.Facing facing;

    //BEGIN: user settable values
    private MTCamera.PreviewSize previewSize;
    private MTCamera.PictureSize pictureSize;
    private MTCamera.AspectRatio aspectRatio;
    private MTCamera.FlashMode flashMode;
    private MTCamera.FocusMode focusMode;
    /**
     * Caller-chosen rotation; it starts at 0 and reset puts it back to 0.
     */
    private int rotation;
    //END: user settable values

    private List<MTCamera.PreviewSize> previewSizes = new ArrayList<>();
    /**
     * These lists start empty and are filled during the first setParameters. Each read method also
     * skips a list that is already non-empty, so a repeated read never appends duplicates.
     */
    private List<MTCamera.PictureSize> pictureSizes = new ArrayList<>();
    private List<MTCamera.FocusMode> focusModes = new ArrayList<>();
    private List<MTCamera.FlashMode> flashModes = new ArrayList<>();
    /**
     * Taken from Parameters.isZoomSupported during the first setParameters.
     */
    private boolean zoomSupported;
    /**
     * Changed only by setZoom; it starts at 0 and reset leaves it alone.
     */
    private int zoom;
    private boolean meteringSupported;
    /**
     * Device limit on metering areas; a value above 0 makes meteringSupported true.
     */
    private int maxMeteringAreas;
    private boolean focusSupported;
    /**
     * Device limit on focus areas; it is one of the two inputs to focusSupported.
     */
    private int maxFocusAreas;
    private boolean flashSupported;
    private int minExposureCompensation;
    private int maxExposureCompensation;

    /**
     * Null until the first setParameters; that null check is what limits the capability read to
     * one pass.
     */
    private Camera.Parameters parameters;

    /**
     * Only id, orientation and facing are known here; capability lists stay empty until
     * setParameters is called.
     */
    public CameraInfoImpl(int cameraId, Camera.CameraInfo cameraInfo) {
        this.cameraId = String.valueOf(cameraId);
        readOrientation(cameraInfo);
        readFacing(cameraInfo);
    }

    public void setAspectRatio(@NonNull MTCamera.AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setPreviewSize(@NonNull MTCamera.PreviewSize size) {
        previewSize = size;
    }

    public void setPictureSize(@NonNull MTCamera.PictureSize size) {
        pictureSize = size;
    }

    public void setFlashMode(@NonNull MTCamera.FlashMode flashMode) {
        this.flashMode = flashMode;
    }

    public void setFocusMode(@NonNull MTCamera.FocusMode focusMode) {
        this.focusMode = focusMode;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public String getCameraId() {
        return cameraId;
    }

    @Override
    public MTCamera.Facing getFacing() {
        return facing;
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public MTCamera.PreviewSize getPreviewSize() {
        return previewSize;
    }

    @Override
    public MTCamera.PictureSize getPictureSize() {
        return pictureSize;
    }

    @Override
    public int getRotation() {
        return rotation;
    }

    @Nullable
    @Override
    public MTCamera.FlashMode getFlashMode() {
        return flashMode;
    }

    @Override
    public List<MTCamera.PreviewSize> getPreviewSizes() {
        return previewSizes;
    }

    @Override
    public List<MTCamera.PictureSize> getPictureSizes() {
        return pictureSizes;
    }

    /**
     * The order matters: each update* flag is computed right after the values it reads, e.g.
     * updateFocusSupport needs both focusModes and maxFocusAreas. readFocusModes and
     * readFlashModes filter by the facing the constructor set.
     */
    public void setParameters(Camera.Parameters parameters) {
        if (this.parameters == null) {
            readPreviewSizes(parameters);
            readPictureSizes(parameters);
            readFocusModes(parameters);
            readMaxFocusAreas(parameters);
            readMaxMeteringAreas(parameters);
            updateFocusSupport();
            updateMeteringSupport();

            readFlashModes(parameters);
            updateFlashSupport();

            readExposure(parameters);
            checkExposure();

            readZoom(parameters);
            readFocusMode(parameters);
            readVideoStabilization(parameters);
        }
        // Runs on every call, so getParameters returns the most recent object even though
        // capabilities were read only from the first.
        this.parameters = parameters;
    }

    private void checkExposure() {
        int min = 0;
        int max = maxExposureCompensation;
        //noinspection ConstantConditions
        max = max == min ? minExposureCompensation : max;
    }

    private void updateFlashSupport() {
        // Uses the filtered list, so modes dropped by parsing or by the model filters don't count
        // toward support.
        flashSupported = !flashModes.isEmpty();
    }

    private void updateFocusSupport() {
        // Both conditions are needed: maxFocusAreas 1 with AUTO in focusModes gives true, but
        // maxFocusAreas 0 gives false whatever modes are listed.
        focusSupported = maxFocusAreas > 0 && focusModes.contains(MTCamera.FocusMode.AUTO);
    }

    private void updateMeteringSupport() {
        meteringSupported = maxMeteringAreas > 0;
    }

    @Override
    public String toString() {
        // Multi-line dump for logs; zoom, metering, rotation and aspect ratio are not included.
        return new StringBuilder()
                .append("\n{\n   Camera ID: ").append(cameraId)
                .append("\n   Orientation: ").append(orientation)
                .append("\n   Facing: ").append(facing)
                .append("\n   Is focus supported: ").append(focusSupported)
                .append("\n   Is flash supported: ").append(flashSupported)
                .append("\n   Supported flash modes: ").append(flashModes)
                .append("\n   Current flash mode: ").append(flashMode)
                .append("\n   Supported focus modes: ").append(focusModes)
                .append("\n   Current focus mode: ").append(focusMode)
                .append("\n   Supported picture sizes: ").append(pictureSizes)
                .append("\n   Current picture size: ").append(pictureSize)
                .append("\n   Supported preview sizes: ").append(previewSizes)
                .append("\n   Current preview size: ").append(previewSize)
                .append("\n}")
                .toString();
    }

    public boolean isFocusSupported() {
        return focusSupported;
    }

    @Override
    public boolean isFlashSupported() {
        return flashSupported;
    }

    public boolean isMeteringSupported() {
        return meteringSupported;
    }

    @Override
    public int getZoom() {
        return zoom;
    }

    public MTCamera.AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public MTCamera.FocusMode getFocusMode() {
        return focusMode;
    }

    /**
     * Clears only the caller-chosen values. The capability lists, id, facing, stored Parameters
     * and zoom survive, so the object can be reused without rereading the device.
     */
    public void reset() {
        flashMode = null;
        focusMode = null;
        aspectRatio = null;
        previewSize = null;
        pictureSize = null;
        rotation = 0;
    }

    /**
     * Orders sizes ascending by pixel area: 640x480 (307200) sorts before 1280x720 (921600). Equal
     * areas compare as 0, and Collections.sort is stable, so such sizes keep the device's order.
     */
    public static class SizeComparator implements Comparator<MTCamera.Size>, Serializable {

        @Override
        public int compare(MTCamera.Size o1, MTCamera.Size o2) {
            return o1.width * o1.height - o2.width * o2.height;
        }
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public List<MTCamera.FlashMode> getFlashModes() {
        return flashModes;
    }

    public List<MTCamera.FocusMode> getFocusModes() {
        return focusModes;
    }

    public void onOrientationChanged(int orientation) {
    }

    /**
     * Null before the first setParameters; otherwise the object from the latest call.
     */
    @Nullable
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public Camera.Parameters getParameters() {
        return parameters;
    }

    /**
     * Records zoom support from Parameters.
     */
    private void readZoom(Camera.Parameters parameters) {
        zoomSupported = parameters.isZoomSupported();
        if (zoomSupported) {
            parameters.getMaxZoom();
        }
    }

    private void readVideoStabilization(Camera.Parameters parameters) {
        parameters.isVideoStabilizationSupported();
    }

    /**
     * Any facing value other than the front or back constant maps to EXTERNAL.
     */
    private void readFacing(Camera.CameraInfo cameraInfo) {
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            facing = MTCamera.Facing.FRONT;
        } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            facing = MTCamera.Facing.BACK;
        } else {
            facing = MTCamera.Facing.EXTERNAL;
        }
    }

    /**
     * TextUtils.isEmpty is true for null and "", so either leaves any existing focusMode
     * unchanged.
     */
    private void readFocusMode(Camera.Parameters parameters) {
        String value = parameters.getFocusMode();
        if (!TextUtils.isEmpty(value)) {
            focusMode = FocusModeMapper.parseFocusMode(value);
        }
    }

    private void readOrientation(Camera.CameraInfo cameraInfo) {
        orientation = cameraInfo.orientation;
    }

    /**
     * Wraps each device size, keeps those PreviewSizeFilter accepts and sorts them by area, so
     * index 0 is the smallest and the last entry the largest.
     */
    private void readPreviewSizes(Camera.Parameters parameters) {
        if (previewSizes.isEmpty()) {
            List<Camera.Size> supported = parameters.getSupportedPreviewSizes();
            for (Camera.Size size : supported) {
                MTCamera.PreviewSize holder = new MTCamera.PreviewSize(size.width, size.height);
                boolean isSupported = PreviewSizeFilter.isSupported(holder);
                if (isSupported) {
                    previewSizes.add(holder);
                }
            }
            Collections.sort(previewSizes, new SizeComparator());
        }
    }

    /**
     * Same pass as readPreviewSizes but using PictureSizeFilter, giving an area-sorted list of
     * picture sizes.
     */
    private void readPictureSizes(Camera.Parameters parameters) {
        if (pictureSizes.isEmpty()) {
            List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
            for (Camera.Size size : sizes) {
                MTCamera.PictureSize holder = new MTCamera.PictureSize(size.width, size.height);
                boolean isSupported = PictureSizeFilter.isSupported(holder);
                if (isSupported) {
                    pictureSizes.add(holder);
                }
            }
            Collections.sort(pictureSizes, new SizeComparator());
        }
    }

    /**
     * A null device list leaves focusModes empty. Strings the mapper can't parse (null result) are
     * dropped. Front cameras use isFocusModeEnabled and back cameras isFocusModeSupported, while
     * EXTERNAL keeps every parsed mode. The device order is kept, with no sorting.
     */
    private void readFocusModes(Camera.Parameters parameters) {
        if (focusModes.isEmpty()) {
            List<String> supportedFocusModes = parameters.getSupportedFocusModes();
            if (supportedFocusModes != null) {
                for (String focusMode : supportedFocusModes) {
                    MTCamera.FocusMode mode = FocusModeMapper.parseFocusMode(focusMode);
                    boolean supported = true;
                    if (mode == null) {
                        supported = false;
                    } else {
                        if (getFacing() == MTCamera.Facing.FRONT && !FocusModeBlacklists.isFocusModeEnabled(mode)) {
                            supported = false;
                        }
                        if (getFacing() == MTCamera.Facing.BACK && !FocusModeBlacklists.isFocusModeSupported(mode)) {
                            supported = false;
                        }
                    }
                    if (supported) {
                        focusModes.add(mode);
                    }
                }
            }
        }
    }

    /**
     * Mirrors readFocusModes. A null list, unparsable strings and modes the facing-specific
     * FlashModelFilter check rejects are skipped, and EXTERNAL cameras keep every parsed mode.
     */
    private void readFlashModes(Camera.Parameters parameters) {
        if (flashModes.isEmpty()) {
            List<String> supportedFlashModes = parameters.getSupportedFlashModes();
            if (supportedFlashModes != null) {
                for (String flashMode : supportedFlashModes) {
                    MTCamera.FlashMode mode = FlashModeMapper.parseFlashMode(flashMode);
                    boolean supported = true;
                    if (mode == null) {
                        supported = false;
                    } else {
                        if (getFacing() == MTCamera.Facing.FRONT && !FlashModelFilter.isFlashSupportedForModel(mode)) {
                            supported = false;
                        }
                        if (getFacing() == MTCamera.Facing.BACK && !FlashModelFilter.isFlashSupported(mode)) {
                            supported = false;
                        }
                    }
                    if (supported) {
                        flashModes.add(mode);
                    }
                }
            }
        }
    }

    /**
     * Stores the device's exposure compensation bounds as reported.
     */
    private void readExposure(Camera.Parameters parameters) {
        maxExposureCompensation = parameters.getMaxExposureCompensation();
        minExposureCompensation = parameters.getMinExposureCompensation();
    }

    private void readMaxFocusAreas(Camera.Parameters parameters) {
        maxFocusAreas = parameters.getMaxNumFocusAreas();
    }

    private void readMaxMeteringAreas(Camera.Parameters parameters) {
        maxMeteringAreas = parameters.getMaxNumMeteringAreas();
    }
}
