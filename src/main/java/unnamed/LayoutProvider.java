package unnamed;

import androidx.annotation.RestrictTo;

import com.renvozo.library.camera.MTCameraLayout;

/**
 * 布局提供者，用于提供相机布局
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface LayoutProvider extends CameraFeature {

    /**
     * 创建布局
     *
     * @param globalEnv {@link CameraEnvironment}
     * @return 布局
     */
    MTCameraLayout createLayout(CameraEnvironment globalEnv);
}
