package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.renderarch.arch.input.camerainput.MTCameraRenderManager;

import java.util.List;

public class CameraConfig extends MTCamera.c {
    /**
     * Static, so every instance shares the last facing passed in; 1 selects the back camera and
     * any other value the front.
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
    public MTCamera.Facing a(boolean isFirstPreview, boolean isFirstZoomAbility) {
        return facing == 1 ?
            MTCamera.Facing.BACK :
            MTCamera.Facing.FRONT;
    }

    /**
     * Sizes are picked by 16:9 aspect ratio and a range of 720 to 1280, falling back to 1280x720
     * when none passes.
     */
    @Override
    public MTCamera.n c(@NonNull MTCamera.d cameraInfo) {
        // 获取支持的预览尺寸
        List<MTCamera.n> supportSizes =
            cameraInfo.h();

        SizeSelector selector =
            new SizeSelector();
        // 添加16:9的宽高比过滤
        selector.addFilter(new SizeSelector.AspectRatioFilter(1.7777778F));
        // 添加尺寸范围过滤
        selector.addFilter(new SizeSelector.SizeRangeFilter(720, 1280, 0));

        // 按过滤器从支持的尺寸中选择预览尺寸
        return selector.selectSize(supportSizes, 100,
            new MTCamera.n(1280, 720));
    }

    @Override
    public MTCamera.o a(@NonNull MTCamera.o p) {
        // 预览宽高比设为全屏
        p.i = MTCamera.AspectRatio.FULL_SCREEN;
        return p;
    }

    /**
     * Same filters as the preview sizes, with the last range argument set to 1; the fallback is
     * again 1280x720.
     */
    @Override
    public MTCamera.p a(@NonNull MTCamera.d cameraInfo, @Nullable MTCamera.n selectedPreviewSize) {
        // 获取支持的照片尺寸
        List<MTCamera.p> supportSizes =
            cameraInfo.g();

        SizeSelector selector =
            new SizeSelector();
        // 添加16:9的宽高比过滤
        selector.addFilter(new SizeSelector.AspectRatioFilter(1.7777778F));
        // 添加尺寸范围过滤
        selector.addFilter(new SizeSelector.SizeRangeFilter(720, 1280, 1));

        // 按过滤器从支持的尺寸中选择照片尺寸
        return selector.selectSize(supportSizes,
            100,
            new MTCamera.p(1280, 720));
    }

    @Override
    public MTCamera.FlashMode a(@NonNull MTCamera.d cameraInfo) {
        return super.a(cameraInfo);
    }

}
