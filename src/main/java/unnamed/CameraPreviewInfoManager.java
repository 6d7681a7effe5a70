/*
 * Holds the camera preview state shared by the rendering code: sizes, orientation, facing, sensor
 * mode, a normalized crop rectangle and the derived crop results. Setters only store values,
 * except that changing facing or orientation recomputes correctedOrientation, which adds 180
 * degrees for a front camera. refreshCropLayout turns the stored crop rectangle, preview texture
 * size and orientation into croppedWidth, croppedHeight, the offsets and full size in cropInfo,
 * and the rotation matrix. It has to run again after any of those inputs change.
 */
package unnamed;

import android.graphics.RectF;

/**
 * camera预览信息管理者
 */

public class CameraPreviewInfoManager {
    private static final String TAG = "CameraPreviewInfoManager";

    /**
     * Both start at 90 degrees; correctedOrientation is derived from orientation and cameraFacing
     * and is recomputed by their setters.
     */
    public int correctedOrientation = 90, orientation = 90;
    public boolean cameraFacing = false;
    /**
     * Value 2 selects one crop mapping table in computeCropLayout; any other value selects the
     * other.
     */
    public int sensorMode = 1;
    public final VectorBuffer previewTextureSize = new VectorBuffer();
    public final VectorBuffer outputSize = new VectorBuffer();
    public final VectorBuffer sourceSize = new VectorBuffer();
    public final VectorBuffer viewSize = new VectorBuffer();
    public boolean ready;
    public final MatrixHolder cropInfo = new MatrixHolder();
    /**
     * Crop region as fractions of the frame, 0 to 1 on each axis; an empty one is widened to the
     * whole frame by refreshCropLayout.
     */
    public final RectF cropRect = new RectF();
    public boolean enableCropOutputTexture = true;
    public int croppedWidth;
    public int croppedHeight;
    /**
     * Stays null until updateTransformMatrix runs.
     */
    public float[] transformMatrix;

    public void setViewSize(int width, int height) {
        viewSize.width = width;
        viewSize.height = height;
    }

    public void setCropRect(RectF cropRect) {
        this.cropRect.set(cropRect);
    }

    public void setPreviewSize(VectorBuffer previewSize) {
        this.setPreviewTextureSize(previewSize.width, previewSize.height);
    }

    /**
     * Swaps width and height for 90 and 270 degrees, then rotates the normalized crop rect into
     * the source frame's axes. The table for sensor modes other than 2 is the mode 2 table shifted
     * by 90 degrees: orientation 90 there matches 0 in mode 2. Any orientation other than 0, 90,
     * 180 or 270 logs an error and leaves all results unchanged.
     */
    public final void computeCropLayout(VectorBuffer sourceSize, RectF cropRect, int orientation) {
        int actualWidth = (orientation == 90 || orientation == 270) ? sourceSize.height : sourceSize.width;
        int actualHeight = (orientation == 90 || orientation == 270) ? sourceSize.width : sourceSize.height;

        float left, right, bottom, top;

        if (this.sensorMode == 2) {
            switch (orientation) {
                case 0:
                    left = cropRect.left;
                    right = cropRect.right;
                    bottom = cropRect.bottom;
                    top = cropRect.top;
                    break;
                case 90:
                    right = 1 - cropRect.top;
                    left = 1 - cropRect.bottom;
                    bottom = cropRect.right;
                    top = cropRect.left;
                    break;
                case 180:
                    left = 1 - cropRect.right;
                    right = 1 - cropRect.left;
                    bottom = 1 - cropRect.top;
                    top = 1 - cropRect.bottom;
                    break;
                case 270:
                    left = cropRect.top;
                    right = cropRect.bottom;
                    bottom = 1 - cropRect.left;
                    top = 1 - cropRect.right;
                    break;
                default:
                    if (Logger6.isEnabled()) {
                        Logger6.error(TAG, "invalid orientation");
                    }
                    return;
            }
        } else {
            switch (orientation) {
                case 0:
                    left = cropRect.top;
                    right = cropRect.bottom;
                    bottom = 1 - cropRect.left;
                    top = 1 - cropRect.right;
                    break;
                case 90:
                    left = cropRect.left;
                    right = cropRect.right;
                    bottom = cropRect.bottom;
                    top = cropRect.top;
                    break;
                case 180:
                    right = 1 - cropRect.top;
                    left = 1 - cropRect.bottom;
                    bottom = cropRect.right;
                    top = cropRect.left;
                    break;
                case 270:
                    left = 1 - cropRect.right;
                    right = 1 - cropRect.left;
                    bottom = 1 - cropRect.top;
                    top = 1 - cropRect.bottom;
                    break;
                default:
                    if (Logger6.isEnabled()) {
                        Logger6.error(TAG, "invalid orientation");
                    }
                    return;
            }
        }

        // With cropping off the whole frame is used with zero offsets. Otherwise a 1280x720 source
        // at orientation 90 in mode 1 (actual 720x1280), with crop left 0.1, right 0.9, top 0 and
        // bottom 0.5, gives 576x640, offsetX -72 and offsetY -640. offsetY is measured from the
        // bottom edge, and both offsets are negated.
        if (!this.enableCropOutputTexture) {
            this.croppedWidth = actualWidth;
            this.croppedHeight = actualHeight;
            this.cropInfo.offsetX = 0;
            this.cropInfo.offsetY = 0;
        } else {
            this.croppedWidth = Math.round((right - left) * actualWidth);
            this.croppedHeight = Math.round((bottom - top) * actualHeight);
            this.cropInfo.offsetX = -Math.round(left * actualWidth);
            this.cropInfo.offsetY = -Math.round((1 - bottom) * actualHeight);
        }

        // cropInfo keeps the full rotated size whether or not cropping is on.
        this.cropInfo.width = actualWidth;
        this.cropInfo.height = actualHeight;
    }

    public void setCameraFacing(boolean facing) {
        if (Logger6.isEnabled()) {
            Logger6.debug(TAG, "setCameraFacing");
        }
        this.cameraFacing = facing;
        updateCorrectedOrientation();
    }

    public boolean isEnableCropOutputTexture() {
        return enableCropOutputTexture;
    }

    public VectorBuffer getViewSize() {
        return viewSize;
    }

    public void setSensorMode(int sensorMode) {
        this.sensorMode = sensorMode;
    }

    public void setEnableCropOutputTexture(boolean enable) {
        this.enableCropOutputTexture = enable;
        if (Logger6.isEnabled()) {
            Logger6.debug(TAG, "CameraPreviewInfoManager setEnableCropOutputTexture :" + enable);
        }
    }

    public void setPreviewTextureSize(int width, int height) {
        if (Logger6.isEnabled()) {
            Logger6.debug(TAG, "setPreviewTextureSize width:" + width + " height:" + height);
        }
        previewTextureSize.width = width;
        previewTextureSize.height = height;
    }

    public void setOutputSize(VectorBuffer outputSize) {
        this.outputSize.width = outputSize.width;
        this.outputSize.height = outputSize.height;
    }

    /**
     * Returns early when unchanged, so the corrected orientation is recomputed only on a real
     * change; the crop layout is not refreshed here.
     */
    public void setOrientation(int orientation) {
        if (this.orientation == orientation) {
            return;
        }
        if (Logger6.isEnabled()) {
            Logger6.debug(TAG, "new processOrientation:" + orientation);
        }
        this.orientation = orientation;
        updateCorrectedOrientation();
    }

    /**
     * For a front camera, as reported by CameraUtil.isFrontFacing, 180 is added modulo 360, e.g.
     * 270 becomes 90; otherwise orientation is copied.
     */
    public final void updateCorrectedOrientation() {
        correctedOrientation = CameraUtil.isFrontFacing(cameraFacing) ? (orientation + 180) % 360 : orientation;
        if (Logger6.isEnabled()) {
            Logger6.debug(TAG, "corrected orientation:" + correctedOrientation);
        }
    }

    public final void updateTransformMatrix(int orientation) {
        this.transformMatrix = FrameMatrixHelper.getRotationMatrix(orientation);
    }

    public boolean isReady() {
        return ready;
    }

    public int getCorrectedOrientation() {
        return correctedOrientation;
    }

    public int getOrientation() {
        return orientation;
    }

    public boolean isCameraFacing() {
        return cameraFacing;
    }

    public int getCroppedWidth() {
        return croppedWidth;
    }

    public int getCroppedHeight() {
        return croppedHeight;
    }

    public VectorBuffer getOutputSize() {
        return outputSize;
    }

    public float[] getTransformMatrix() {
        return this.transformMatrix;
    }

    /**
     * The layout is computed from the preview texture size and the raw orientation, not
     * correctedOrientation, and that same orientation selects the rotation matrix.
     */
    public void refreshCropLayout() {
        if (this.cropRect.width() == 0 || this.cropRect.height() == 0) {
            this.cropRect.left = 0.0f;
            this.cropRect.right = 1.0f;
            this.cropRect.top = 0.0f;
            this.cropRect.bottom = 1.0f;
        }
        int orientation = this.getOrientation();
        RectF cropRect = this.getCropRect();
        this.computeCropLayout(this.getPreviewTextureSize(), cropRect, orientation);

        updateTransformMatrix(orientation);
    }

    public MatrixHolder getCropInfo() {
        return cropInfo;
    }

    public VectorBuffer getPreviewTextureSize() {
        return previewTextureSize;
    }

    public VectorBuffer getSourceSize() {
        return sourceSize;
    }

    public RectF getCropRect() {
        return cropRect;
    }
}
