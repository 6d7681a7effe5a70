package unnamed;

import androidx.annotation.NonNull;

import com.renvozo.library.camera.MTCamera;

/**
 * 在 {@link MTCamera} 实例创建完成后的回调
 *
 */
public interface CameraAttachListener extends CameraFeature{

    /**
     * 当 {@link MTCamera} 实例已经创建时被调用
     *
     * @param camera camera 实例
     */
    void onCameraAttached(@NonNull MTCamera camera);
}
