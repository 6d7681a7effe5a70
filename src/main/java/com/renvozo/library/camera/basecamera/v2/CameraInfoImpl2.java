/*
 * Holds what one Camera2 device supports and what has been chosen for it, exposed through
 * MTCamera.CameraInfo. The constructor passes CameraCharacteristics to applyCharacteristics, which
 * reads facing first and then the rest: preview sizes from SurfaceTexture outputs, picture sizes
 * from JPEG outputs, autofocus modes turned into string names, flash modes derived from
 * auto-exposure modes, fps ranges, the exposure compensation range, digital zoom and video
 * stabilization. Sizes are sorted by ascending area with Camera2SizeComparator, and mode strings
 * must pass facing-specific filters. parseFocusMode turns a focus mode name back into a
 * CONTROL_AF_MODE value, and reset clears the current selections together with the zoom state.
 */
package com.renvozo.library.camera.basecamera.v2;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.util.Range;
import android.util.Size;

import androidx.annotation.RequiresApi;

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
 * The CameraInfo implementation for Camera2.
 * 相机的参数存储对象, Camera2 的实现类。
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class CameraInfoImpl2 implements MTCamera.CameraInfo {
    public String cameraId;
    public int sensorOrientation;
    public String facing;
    public boolean zoomSupported;
    public boolean videoStabilizationSupported;
    public int zoomIndex;
    /**
     * Starts at a factor of 1.0, and reset restores that value.
     */
    public float zoom = 1.0f;
    /**
     * The largest digital zoom factor, truncated to a whole number by readZoom; it stays 0 when
     * zoom is unsupported.
     */
    public float maxZoom;

    public List<MTCamera.PreviewSize> previewSizes = new ArrayList<>();
    public List<MTCamera.PictureSize> pictureSizes = new ArrayList<>();
    public List<String> focusModes = new ArrayList<>();
    public List<String> flashModes = new ArrayList<>();
    public List<int[]> fpsRanges = new ArrayList<>();

    public MTCamera.PreviewSize previewSize;
    public MTCamera.PictureSize pictureSize;
    public MTCamera.AspectRatio aspectRatio;
    public String flashMode;
    public String focusMode;

    public int maxAfRegions;
    public int maxAeRegions;
    public int maxExposureCompensation;
    public int minExposureCompensation;

    public int[] currentFpsRange;
    /**
     * The characteristics last passed to applyCharacteristics, stored even when they are null.
     */
    public CameraCharacteristics characteristics;
    public int sensorCount;
    public int frameCount;

    /**
     * applyCharacteristics calls readFacing before the mode reads, so the facing-based filters in
     * readFocusModes and readFlashModes see the correct value.
     */
    public CameraInfoImpl2(String cameraId, CameraCharacteristics characteristics) {
        this.cameraId = cameraId;
        applyCharacteristics(characteristics);
    }

    /**
     * Maps a focus mode name to its CONTROL_AF_MODE value, or -1 if unknown.
     */
    public static int parseFocusMode(String mode) {
        // Reverses the names produced by readFocusModes, except that "infinity" also maps to the
        // auto AF mode. A switch on a null String throws NullPointerException, so callers must
        // pass a non-null name.
        int value;
        switch (mode) {
            case "fixed":
                value = CameraMetadata.CONTROL_AF_MODE_OFF;
                break;
            case "auto":
            case "infinity":
                value = CameraMetadata.CONTROL_AF_MODE_AUTO;
                break;
            case "macro":
                value = CameraMetadata.CONTROL_AF_MODE_MACRO;
                break;
            case "continuous-video":
                value = CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO;
                break;
            case "continuous-picture":
                value = CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE;
                break;
            case "edof":
                value = CameraMetadata.CONTROL_AF_MODE_EDOF;
                break;
            default:
                value = -1;
                break;
        }
        return value;
    }


    public static MTCamera.PictureSize toPictureSize(Size size) {
        return new MTCamera.PictureSize(size.getWidth(), size.getHeight());
    }

    public static MTCamera.PreviewSize toPreviewSize(Size size) {
        return new MTCamera.PreviewSize(size.getWidth(), size.getHeight());
    }

    @Override
    public MTCamera.PictureSize getPictureSize() {
        return pictureSize;
    }

    /**
     * A null argument skips every read but is still stored. Supported lists fill only while they
     * are empty, so a second call with new characteristics keeps the earlier lists, while scalar
     * values such as orientation, exposure range and zoom are overwritten. Facing is read first
     * because focus and flash filtering depend on it.
     */
    public void applyCharacteristics(CameraCharacteristics characteristics) {
        if (characteristics != null) {
            readFacing(characteristics);
            readSensorOrientation(characteristics);
            readPreviewSizes(characteristics);
            readPictureSizes(characteristics);
            readFocusModes(characteristics);
            readMaxAfRegions(characteristics);
            readMaxAeRegions(characteristics);
            readFpsRanges(characteristics);
            checkAutoFocus();
            checkAeRegions();
            readFlashModes(characteristics);
            readFlashAvailable(characteristics);
            readExposureRange(characteristics);
            checkExposure();
            readZoom(characteristics);
            readReserved(characteristics);
            readVideoStabilization(characteristics);
        }
        this.characteristics = characteristics;
    }

    public void setAspectRatio(MTCamera.AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    @Override
    public String getCameraId() {
        return cameraId;
    }

    @Override
    public String getFacing() {
        return facing;
    }

    @Override
    public String getFlashMode() {
        return flashMode;
    }

    @Override
    public int getOrientation() {
        // Reports the value read from SENSOR_ORIENTATION.
        return sensorOrientation;
    }

    @Override
    public MTCamera.PreviewSize getPreviewSize() {
        return previewSize;
    }

    public final void readFacing(CameraCharacteristics characteristics) {
        // The LENS_FACING value is unboxed to an int. A value outside the listed cases hits
        // default and leaves facing as it was, which is null on a new instance.
        int value = characteristics.get(CameraCharacteristics.LENS_FACING);
        switch (value) {
            case CameraCharacteristics.LENS_FACING_FRONT:
                facing = "FRONT_FACING";
                break;
            case CameraCharacteristics.LENS_FACING_BACK:
                facing = "BACK_FACING";
                break;
            case CameraCharacteristics.LENS_FACING_EXTERNAL:
                facing = "EXTERNAL";
                break;
            default:

                break;
        }
    }

    public final void readSensorOrientation(CameraCharacteristics characteristics) {
        sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
    }

    /**
     * Preview candidates are the SurfaceTexture output sizes, kept only if PreviewSizeFilter
     * accepts them, then sorted by ascending area so index 0 is the smallest.
     */
    public final void readPreviewSizes(CameraCharacteristics characteristics) {
        if (previewSizes.isEmpty()) {
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Size[] sizes = map.getOutputSizes(SurfaceTexture.class);
            for (Size size : sizes) {
                MTCamera.PreviewSize previewSize = toPreviewSize(size);
                if (PreviewSizeFilter.isSupported(previewSize)) {
                    previewSizes.add(previewSize);
                }
            }
            Collections.sort(previewSizes, new Camera2SizeComparator());
        }
    }

    @Override
    public List<MTCamera.PreviewSize> getSupportedPreviewSizes() {
        return previewSizes;
    }

    /**
     * Picture candidates are the JPEG output sizes, filtered by PictureSizeFilter and sorted by
     * ascending area like the preview sizes.
     */
    public final void readPictureSizes(CameraCharacteristics characteristics) {
        if (pictureSizes.isEmpty()) {
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Size[] sizes = map.getOutputSizes(ImageFormat.JPEG);
            for (Size size : sizes) {
                MTCamera.PictureSize pictureSize = toPictureSize(size);
                if (PictureSizeFilter.isSupported(pictureSize)) {
                    pictureSizes.add(pictureSize);
                }
            }
            Collections.sort(pictureSizes, new Camera2SizeComparator());
        }
    }

    @Override
    public List<MTCamera.PictureSize> getSupportedPictureSizes() {
        return pictureSizes;
    }

    public final void readMaxAfRegions(CameraCharacteristics characteristics) {
        maxAfRegions = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
    }

    /**
     * Each AF constant becomes one of the names parseFocusMode accepts, and constants not listed
     * leave text null and are skipped. Front and back cameras keep only names their filter
     * accepts, while an "EXTERNAL" camera keeps all of them. An already filled list returns early,
     * so nothing is appended twice.
     */
    public final void readFocusModes(CameraCharacteristics characteristics) {
        if (!focusModes.isEmpty()) {
            return;
        }
        int[] modes = characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        if (modes != null) {
            for (int mode : modes) {
                String text = null;
                switch (mode) {
                    case CameraCharacteristics.CONTROL_AF_MODE_OFF:
                        text = "fixed";
                        break;
                    case CameraCharacteristics.CONTROL_AF_MODE_AUTO:
                        text = "auto";
                        break;
                    case CameraCharacteristics.CONTROL_AF_MODE_MACRO:
                        text = "macro";
                        break;
                    case CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_VIDEO:
                        text = "continuous-video";
                        break;
                    case CameraCharacteristics.CONTROL_AF_MODE_CONTINUOUS_PICTURE:
                        text = "continuous-picture";
                        break;
                    case CameraCharacteristics.CONTROL_AF_MODE_EDOF:
                        text = "edof";
                        break;
                }
                if (text != null) {
                    if (!"FRONT_FACING".equals(getFacing()) || FocusModeFilter.isFrontSupported(text)) {
                        if (!"BACK_FACING".equals(getFacing()) || FocusModeFilter.isBackSupported(text)) {
                            focusModes.add(text);
                        }
                    }
                }
            }
        }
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
     * Flash modes are derived from AE modes: auto-flash gives "auto", always-flash gives "on", and
     * plain off, plain on or any other AE mode add nothing. When FLASH_INFO_AVAILABLE is false the
     * method returns before anything is added, so the list stays empty and has no "off" or "torch"
     * entry either.
     */
    public final void readFlashModes(CameraCharacteristics characteristics) {
        Boolean available = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        if (!available) {
            return;
        }
        if (!flashModes.isEmpty()) {
            return;
        }
        final int[] modes = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES);
        if (modes != null) {
            for (int mode : modes) {
                String text = null;
                switch (mode) {
                    case CameraCharacteristics.CONTROL_AE_MODE_OFF:
                    case CameraCharacteristics.CONTROL_AE_MODE_ON:
                        break;
                    case CameraCharacteristics.CONTROL_AE_MODE_ON_AUTO_FLASH:
                        text = "auto";
                        break;
                    case CameraCharacteristics.CONTROL_AE_MODE_ON_ALWAYS_FLASH:
                        text = "on";
                        break;
                }
                if (text != null) {
                    if (!"FRONT_FACING".equals(getFacing()) || FlashModeFilter.isFrontSupported(text)) {
                        if (!"BACK_FACING".equals(getFacing()) || FlashModeFilter.isBackSupported(text)) {
                            flashModes.add(text);
                        }
                    }
                }
            }
        }
        // "off" and "torch" are appended whenever the facing filters allow them, regardless of the
        // AE modes. For example, a back camera with AE modes ON, ON_AUTO_FLASH and
        // ON_ALWAYS_FLASH, and filters that accept everything, ends with ["auto", "on", "off",
        // "torch"].
        if ((!"FRONT_FACING".equals(getFacing()) || FlashModeFilter.isFrontSupported("off"))
                && (!"BACK_FACING".equals(getFacing()) || FlashModeFilter.isBackSupported("off"))) {
            flashModes.add("off");
        }
        if ((!"FRONT_FACING".equals(getFacing()) || FlashModeFilter.isFrontSupported("torch"))
                && (!"BACK_FACING".equals(getFacing()) || FlashModeFilter.isBackSupported("torch"))) {
            flashModes.add("torch");
        }
    }

    public final void readFlashAvailable(CameraCharacteristics characteristics) {
        Boolean available = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        if (available) {

        }
    }

    public final void readExposureRange(CameraCharacteristics characteristics) {
        Range<Integer> range = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        // The upper bound becomes the maximum and the lower bound the minimum, so a range of [-12,
        // 12] gives max 12 and min -12.
        maxExposureCompensation = range.getUpper();
        minExposureCompensation = range.getLower();
        boolean canLock = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (characteristics.get(CameraCharacteristics.CONTROL_AE_LOCK_AVAILABLE) != null) {
                canLock = true;
            }
        }
    }

    /**
     * Each Range<Integer> becomes a two-element array {lower, upper}; for example, the range [15,
     * 30] becomes {15, 30}. The conversion runs only while the list is empty.
     */
    public final void readFpsRanges(CameraCharacteristics characteristics) {
        if (fpsRanges.isEmpty()) {
            Range[] ranges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
            for (Range range : ranges) {
                int[] fpsRange = new int[2];
                fpsRange[0] = (Integer) range.getLower();
                fpsRange[1] = (Integer) range.getUpper();
                fpsRanges.add(fpsRange);
            }
        }
    }

    /**
     * Zoom counts as supported only above 1.0. maxZoom keeps only the integer part, so 4.5 becomes
     * 4.0, while a maximum of exactly 1.0 leaves zoomSupported false and maxZoom unchanged.
     */
    public final void readZoom(CameraCharacteristics characteristics) {
        float max = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        zoomSupported = max > 1.0f;
        if (zoomSupported) {
            maxZoom = (int) characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM).floatValue();
        }
    }

    /**
     * Becomes true if any listed mode equals ON; nothing here sets it back to false, so a later
     * call cannot clear it.
     */
    public final void readVideoStabilization(CameraCharacteristics characteristics) {
        int[] modes = characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES);
        if (modes != null && modes.length > 0) {
            for (int i = 0; i < modes.length; i++) {
                if (modes[i] == CameraCharacteristics.CONTROL_VIDEO_STABILIZATION_MODE_ON) {
                    videoStabilizationSupported = true;
                }
            }
        }
    }

    public final void readReserved(CameraCharacteristics characteristics) {
    }

    public final void readMaxAeRegions(CameraCharacteristics characteristics) {
        maxAeRegions = characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
    }

    public final void checkAutoFocus() {
        if (maxAfRegions > 0) {

            if (!focusModes.contains("auto")) {

            }
        } else {

        }
    }

    public final void checkAeRegions() {
        if (maxAeRegions > 0) {

        } else {

        }
    }

    public final void checkExposure() {
        if (maxExposureCompensation != 0) {

        } else {
            if (minExposureCompensation != 0) {

            }
        }
    }

    /**
     * Reset the configurations.
     */
    public void reset() {
        // Clears the selections and restores zoom to 1.0 and zoomIndex to 0, the same values as
        // the field initializers. Supported lists, facing, orientation and the stored
        // characteristics are kept.
        previewSize = null;
        pictureSize = null;
        aspectRatio = null;
        flashMode = null;
        focusMode = null;
        zoom = 1.0f;
        zoomIndex = 0;
        currentFpsRange = null;
    }

    /**
     * Returns the whole-number maximum set by readZoom, or 0 on a new instance whose camera has no
     * zoom.
     */
    public float getMaxZoom() {
        return maxZoom;
    }

    /**
     * Orders sizes by ascending pixel area in the same way as the legacy comparator; for example,
     * 640x480 (307200) sorts before 1280x720 (921600), and both arguments must be MTCamera.Size
     * instances.
     */
    public static class Camera2SizeComparator implements Serializable, Comparator {

        public int compareArea(MTCamera.Size o1, MTCamera.Size o2) {
            return o1.width * o1.height - o2.width * o2.height;
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareArea((MTCamera.Size) o1, (MTCamera.Size) o2);
        }
    }
}
