/*
 * Configures the camera by overriding builder callbacks. A static facing value picks the back or
 * front lens. Preview and picture sizes are both chosen from the supported lists by keeping 16:9
 * sizes that pass a size-range filter, with 1280×720 handed to the selector as the fallback. The
 * render manager is stored by bindRenderManager and not read anywhere in this class.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.renderarch.arch.input.camerainput.MTCameraRenderManager;

import java.util.List;

public class CameraConfig extends MTCamera.Builder {
    /**
     * Static, so every instance shares it and the last constructor call with an argument decides
     * the lens for all of them; 1 selects the back camera and any other value selects the front.
     */
    public static int facing = 1;

    /**
     * The render manager of the camera this config was passed to.
     */
    public MTCameraRenderManager renderManager;

    /**
     * Keeps the facing last passed in.
     */
    public CameraConfig() {
    }

    public CameraConfig(int facing) {
        CameraConfig.facing = facing;
    }

    public void bindRenderManager(MTCameraRenderManager renderManager) {
        this.renderManager = renderManager;
    }

    @Override
    public MTCamera.Facing selectFacing(boolean isFirstPreview, boolean isFirstZoomAbility) {
        return facing == 1 ?
            MTCamera.Facing.BACK :
            MTCamera.Facing.FRONT;
    }

    @Override
    public MTCamera.PreviewSize selectPreviewSize(@NonNull MTCamera.SupportedSizes cameraInfo) {
        // 获取支持的预览尺寸
        List<MTCamera.PreviewSize> supportSizes =
            cameraInfo.getPreviewSizes();

        // The selector is given two filters. 1.7777778 is 16/9, the ratio of 1920×1080 and
        // 1280×720. The 1280×720 size below is the fallback handed to selectSize.
        SizeSelector selector =
            new SizeSelector();
        // 添加16:9的宽高比过滤
        selector.addFilter(new SizeSelector.AspectRatioFilter(1.7777778F));
        // 添加尺寸范围过滤
        selector.addFilter(new SizeSelector.SizeRangeFilter(720, 1280, 0));

        // 按过滤器从支持的尺寸中选择预览尺寸
        return selector.selectSize(supportSizes, 100,
            new MTCamera.PreviewSize(1280, 720));
    }

    @Override
    public MTCamera.PreviewParams configurePreviewParams(@NonNull MTCamera.PreviewParams p) {
        // 预览宽高比设为全屏
        p.aspectRatio = MTCamera.AspectRatio.FULL_SCREEN;
        return p;
    }

    @Override
    public MTCamera.PictureSize selectPictureSize(@NonNull MTCamera.SupportedSizes cameraInfo, @Nullable MTCamera.PreviewSize selectedPreviewSize) {
        // 获取支持的照片尺寸
        List<MTCamera.PictureSize> supportSizes =
            cameraInfo.getPictureSizes();

        // Built like the preview selector; only the third SizeRangeFilter argument differs, 1 here
        // against 0 there.
        SizeSelector selector =
            new SizeSelector();
        // 添加16:9的宽高比过滤
        selector.addFilter(new SizeSelector.AspectRatioFilter(1.7777778F));
        // 添加尺寸范围过滤
        selector.addFilter(new SizeSelector.SizeRangeFilter(720, 1280, 1));

        // 按过滤器从支持的尺寸中选择照片尺寸
        return selector.selectSize(supportSizes,
            100,
            new MTCamera.PictureSize(1280, 720));
    }

    @Override
    public MTCamera.FlashMode selectFlashMode(@NonNull MTCamera.SupportedSizes cameraInfo) {
        // Keeps the builder's default flash choice.
        return super.selectFlashMode(cameraInfo);
    }

}
