/*
 * Library-internal entry point that forwards one frame conversion to
 * YuvUtils.rotateScaleNv21ToRgba.
 */
package unnamed;

import androidx.annotation.RestrictTo;

import com.renvozo.library.camera.yuvutil.YuvUtils;

/**
 * 图像转化的接口
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class YuvConverter {
    /**
     * Passes every argument through unchanged and in the same order, so sizes, rotation, flags and
     * cropArray follow the conventions of YuvUtils. Nothing is returned, so results come back only
     * through the arrays.
     */
    public static void convertYuv(byte[] srcData,
                                  byte[] dstData,
                                  int data_width,
                                  int data_height,
                                  int preview_rotation,
                                  int canvas_width,
                                  int canvas_height,
                                  boolean is_front_camera,
                                  boolean is_top_color,
                                  byte[] cropArray) {
        YuvUtils.rotateScaleNv21ToRgba(srcData,
                dstData,
                data_width,
                data_height,
                preview_rotation,
                canvas_width,
                canvas_height,
                is_front_camera,
                is_top_color,
                cropArray);

    }
}
