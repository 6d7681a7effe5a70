/*
 * Holds what one camera of the legacy android.hardware.Camera API supports and what has been
 * chosen for it, exposed through MTCamera.CameraInfo. The constructor takes the id, orientation
 * and facing from Camera.CameraInfo. On its first call, applyParameters reads from
 * Camera.Parameters the supported sizes, focus and flash modes, fps ranges, focus and metering
 * area counts, and the flags derived from them; later calls refresh only the exposure range and
 * zoom support. Size lists are filtered and sorted by ascending area with LegacySizeComparator,
 * and mode lists are filtered by facing, so facing must be set before parameters are applied. The
 * setters and reset manage the current selections separately from the supported lists.
 */
package com.renvozo.library.camera.basecamera;

import android.hardware.Camera;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.library.camera.MTCamera;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.FlashModeFilter;
import unnamed.FocusModeFilter;
import unnamed.PictureSizeFilter;
import unnamed.PreviewSizeFilter;

/**
 * Legacy implementation of {@link com.renvozo.library.camera.MTCamera.CameraInfo}.<br>
 *
 * Legacy 实现的 {@link com.renvozo.library.camera.MTCamera.CameraInfo} .<br>
 */
@SuppressWarnings("deprecation")
public class LegacyCameraInfo implements MTCamera.CameraInfo {
    public String cameraId;
    public int orientation;
    public String facing;
    public boolean zoomSupported;
    public boolean videoStabilizationSupported;
    public boolean focusSupported;
    public boolean flashSupported;

    /**
     * The supported lists are filled by the first applyParameters call, and each read is guarded
     * by isEmpty so a repeated read never adds duplicate entries; reset leaves these lists in
     * place.
     */
    public List<MTCamera.PreviewSize> previewSizes = new ArrayList<>();
    public List<MTCamera.PictureSize> pictureSizes = new ArrayList<>();
    public List<String> focusModes = new ArrayList<>();
    public List<String> flashModes = new ArrayList<>();
    public List<int[]> fpsRanges = new ArrayList<>();

    /**
     * Current selections: set through the setters or, for flash and focus, read from the
     * parameters, and cleared to null by reset.
     */
    public MTCamera.PreviewSize previewSize;
    public MTCamera.PictureSize pictureSize;
    public MTCamera.AspectRatio aspectRatio;
    public String flashMode;
    public String focusMode;

    public int maxFocusAreas;
    public int maxExposureCompensation;
    public int minExposureCompensation;

    /**
     * Parameters from the most recent applyParameters call; while this is null, the next call
     * performs the full capability read.
     */
    public Camera.Parameters parameters;
    public int maxMeteringAreas;

    /**
     * Facing is set here, before any parameters are applied, because readFocusModes and
     * readFlashModes filter by getFacing. The id is the camera index as text, so index 1 gives
     * "1".
     */
    public LegacyCameraInfo(int index, Camera.CameraInfo cameraInfo) {
        cameraId = String.valueOf(index);
        readOrientation(cameraInfo);
        setFacing(cameraInfo);
    }


    @Override
    public MTCamera.PictureSize getPictureSize() {
        return pictureSize;
    }

    public void onZoomChanged(float zoom) {
        // donothing
    }

    public void onFlashChanged(int flash) {
        // donothing
    }

    public final void readOrientation(Camera.CameraInfo characteristics) {
        orientation = characteristics.orientation;
    }

    /**
     * The full branch runs only when no parameters have been stored yet, and storing them at the
     * end makes every later call take the short branch, which refreshes only the exposure range
     * and zoom support. Inside the full branch, focus modes and max focus areas must be read
     * before computeFocusSupported, and flash modes before computeFlashSupported, because those
     * flags are derived from the fields just filled.
     */
    public void applyParameters(Camera.Parameters parameters) {
        if (this.parameters == null) {
            readPreviewSizes(parameters);
            readPictureSizes(parameters);
            readFocusModes(parameters);
            readFpsRanges(parameters);
            readMaxFocusAreas(parameters);
            readMaxMeteringAreas(parameters);
            computeFocusSupported();
            checkMeteringAreas();
            readFlashModes(parameters);
            computeFlashSupported();
            readExposureCompensation(parameters);
            checkExposure();
            readZoom(parameters);
            readFocusMode(parameters);
            readFlashMode(parameters);
            readVideoStabilization(parameters);
        } else {
            readExposureCompensation(parameters);
            readZoom(parameters);
        }
        // This assignment comes last so that the null check above still sees the earlier state
        // during this call.
        this.parameters = parameters;
    }

    public void setAspectRatio(@NonNull MTCamera.AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setPictureSize(@NonNull MTCamera.PictureSize pictureSize) {
        this.pictureSize = pictureSize;
    }

    public void setPreviewSize(@NonNull MTCamera.PreviewSize previewSize) {
        this.previewSize = previewSize;
    }

    public void setFlashMode(@NonNull String flashMode) {
        this.flashMode = flashMode;
    }

    public void setFocusMode(@NonNull String focusMode) {
        this.focusMode = focusMode;
    }

    @Override
    public String getCameraId() {
        return cameraId;
    }

    @Override
    public String getFacing() {
        return facing;
    }

    @Nullable
    @Override
    public String getFlashMode() {
        return flashMode;
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public MTCamera.PreviewSize getPreviewSize() {
        return previewSize;
    }

    public final void setFacing(Camera.CameraInfo characteristics) {
        int value = characteristics.facing;
        // Any facing value other than front or back maps to "EXTERNAL", and that value passes the
        // facing-specific mode filters unchecked.
        facing = value == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? "FRONT_FACING" : (value == Camera.CameraInfo.CAMERA_FACING_BACK ?
                "BACK_FACING" : "EXTERNAL");
    }


    /**
     * Each platform size is wrapped and kept only if PreviewSizeFilter accepts it. The list is
     * then sorted by ascending area, so index 0 holds the smallest accepted size.
     */
    public final void readPreviewSizes(Camera.Parameters parameters) {
        if (previewSizes.isEmpty()) {
            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                MTCamera.PreviewSize previewSize = new MTCamera.PreviewSize(size.width, size.height);
                if (PreviewSizeFilter.isSupported(previewSize)) {
                    previewSizes.add(previewSize);
                }
            }
            Collections.sort(previewSizes, new LegacySizeComparator());
        }
    }

    @Override
    public List<MTCamera.PreviewSize> getSupportedPreviewSizes() {
        return previewSizes;
    }

    /**
     * Works like readPreviewSizes, but uses the picture sizes and PictureSizeFilter.
     */
    public final void readPictureSizes(Camera.Parameters parameters) {
        if (pictureSizes.isEmpty()) {
            for (Camera.Size size : parameters.getSupportedPictureSizes()) {
                MTCamera.PictureSize pictureSize = new MTCamera.PictureSize(size.width, size.height);
                if (PictureSizeFilter.isSupported(pictureSize)) {
                    pictureSizes.add(pictureSize);
                }
            }
            Collections.sort(pictureSizes, new LegacySizeComparator());
        }
    }


    @Override
    public List<MTCamera.PictureSize> getSupportedPictureSizes() {
        return pictureSizes;
    }

    /**
     * Each raw mode is converted with MTCamera.toFocusMode and dropped if that gives null. A
     * front-facing camera keeps a mode only if the front filter accepts it, and a back-facing
     * camera only if the back filter does. An "EXTERNAL" camera keeps every converted mode,
     * because both checks then short-circuit to true.
     */
    public final void readFocusModes(Camera.Parameters parameters) {
        if (focusModes.isEmpty()) {
            List<String> modes = parameters.getSupportedFocusModes();
            // A null list from the parameters leaves focusModes empty, which in turn makes
            // computeFocusSupported give false.
            if (modes != null) {
                for (String mode : modes) {
                    mode = MTCamera.toFocusMode(mode);
                    if (mode != null) {
                        if (!"FRONT_FACING".equals(getFacing()) || FocusModeFilter.isFrontSupported(mode)) {
                            if (!"BACK_FACING".equals(getFacing()) || FocusModeFilter.isBackSupported(mode)) {
                                focusModes.add(mode);
                            }
                        }
                    }
                }
            }
        }
    }

    public final void readMaxFocusAreas(Camera.Parameters parameters) {
        maxFocusAreas = parameters.getMaxNumFocusAreas();
    }


    @Override
    public List<String> getSupportedFocusModes() {
        return focusModes;
    }

    @Override
    public String getFocusMode() {
        return focusMode;
    }

    @Override
    public boolean isVideoStabilizationSupported() {
        return videoStabilizationSupported;
    }

    @Override
    public List<String> getSupportedFlashModes() {
        return flashModes;
    }

    @Override
    public MTCamera.AspectRatio getAspectRatio() {
        return aspectRatio;
    }


    /**
     * TextUtils.isEmpty covers both null and "", so an absent mode leaves the earlier focusMode
     * unchanged rather than clearing it.
     */
    public final void readFocusMode(Camera.Parameters parameters) {
        String mode = parameters.getFocusMode();
        if (!TextUtils.isEmpty(mode)) {
            focusMode = MTCamera.toFocusMode(mode);
        }
    }

    /**
     * Same rule as readFocusMode: a null or empty mode leaves flashMode as it was.
     */
    public final void readFlashMode(Camera.Parameters parameters) {
        String mode = parameters.getFlashMode();
        if (!TextUtils.isEmpty(mode)) {
            flashMode = MTCamera.toFlashMode(mode);
        }
    }

    /**
     * Uses the same facing rules and null-list handling as readFocusModes, applied through
     * FlashModeFilter and MTCamera.toFlashMode.
     */
    public final void readFlashModes(Camera.Parameters parameters) {
        if (flashModes.isEmpty()) {
            List<String> modes = parameters.getSupportedFlashModes();
            if (modes != null) {
                for (String mode : modes) {
                    mode = MTCamera.toFlashMode(mode);
                    if (mode != null) {
                        if (!"FRONT_FACING".equals(getFacing()) || FlashModeFilter.isFrontSupported(mode)) {
                            if (!"BACK_FACING".equals(getFacing()) || FlashModeFilter.isBackSupported(mode)) {
                                flashModes.add(mode);
                            }
                        }
                    }
                }
            }
        }
    }

    public final void readVideoStabilization(Camera.Parameters parameters) {
        videoStabilizationSupported = parameters.isVideoStabilizationSupported();
    }

    public final void readExposureCompensation(Camera.Parameters parameters) {
        maxExposureCompensation = parameters.getMaxExposureCompensation();
        minExposureCompensation = parameters.getMinExposureCompensation();
        int compensation = parameters.getExposureCompensation();
        boolean locked = parameters.isAutoExposureLockSupported();
    }

    /**
     * Only zoomSupported is kept from this read, and it is refreshed on every applyParameters
     * call.
     */
    public final void readZoom(Camera.Parameters parameters) {
        zoomSupported = parameters.isZoomSupported();
        if (zoomSupported) {
            int maxZoomIndex = parameters.getMaxZoom();
            int zoomIndex = parameters.getZoom();
        }
    }

    public void onExposureChanged(int exposureCompensation) {
    }

    public void onZoomIndexChanged(int zoomIndex) {
    }

    /**
     * The int arrays returned by the parameters are added as they are, and only while the list is
     * still empty.
     */
    public final void readFpsRanges(Camera.Parameters parameters) {
        if (fpsRanges.isEmpty()) {
            List<int[]> ranges = parameters.getSupportedPreviewFpsRange();
            for (int[] range : ranges) {
                fpsRanges.add(range);
            }
        }
    }

    public void onPreviewFpsRange(int[] currentFpsRange) {
    }

    /**
     * Reset the configurations.
     */
    public void reset() {
        // Only selections are cleared. The supported lists, facing, orientation and stored
        // parameters remain, so the next applyParameters call still takes the refresh-only branch.
        previewSize = null;
        pictureSize = null;
        aspectRatio = null;
        flashMode = null;
        focusMode = null;
    }

    public final void readMaxMeteringAreas(Camera.Parameters parameters) {
        maxMeteringAreas = parameters.getMaxNumMeteringAreas();
    }

    /**
     * Focus counts as supported only when at least one focus area exists and the list holds the
     * FOCUS_MODE_AUTO string. For example, a maxFocusAreas of 0 gives false whatever modes are
     * listed.
     */
    public final void computeFocusSupported() {
        focusSupported = maxFocusAreas > 0 && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO);

    }

    public final void computeFlashSupported() {
        // True as soon as one flash mode has passed the facing filters in readFlashModes.
        flashSupported = !flashModes.isEmpty();
    }

    public final void checkMeteringAreas() {
        if (maxMeteringAreas > 0) {

        }
    }

    public final void checkExposure() {
        if (maxExposureCompensation != 0) {

        } else {
            if (minExposureCompensation != 0) {

            }
        }
    }

    @Override
    public String toString() {
        // Builds a multi-line summary of the id, facing, derived flags, supported lists and
        // current selections, for logging.
        return "\n" +
                "{\n" +
                "   Camera ID: " + cameraId + "\n" +
                "   Orientation: " + orientation + "\n" +
                "   Facing: " + facing + "\n" +
                "   Is focus supported: " + focusSupported + "\n" +
                "   Is flash supported: " + flashSupported + "\n" +
                "   Supported flash modes: " + flashModes + "\n" +
                "   Current flash mode: " + flashMode + "\n" +
                "   Supported focus modes: " + focusModes + "\n" +
                "   Current focus mode: " + focusMode + "\n" +
                "   Supported picture sizes: " + pictureSizes + "\n" +
                "   Current picture size: " + pictureSize + "\n" +
                "   Supported preview sizes: " + previewSizes + "\n" +
                "   Current preview size: " + previewSize + "\n" +
                "}";
    }

    /**
     * Orders sizes by pixel area, ascending. For example, 1280x720 (921600) against 1920x1080
     * (2073600) gives a negative result, so 1280x720 sorts first. Sizes of equal area compare as 0
     * and keep their platform order, because Collections.sort is stable.
     */
    public static class LegacySizeComparator implements Serializable, Comparator {

        public int compareArea(MTCamera.Size o1, MTCamera.Size o2) {
            return o1.width * o1.height - o2.width * o2.height;
        }

        @Override
        public int compare(Object o1, Object o2) {
            // This is a raw Comparator, so both arguments must be MTCamera.Size instances or the
            // cast throws ClassCastException.
            return compareArea((MTCamera.Size) o1, (MTCamera.Size) o2);
        }
    }
}
