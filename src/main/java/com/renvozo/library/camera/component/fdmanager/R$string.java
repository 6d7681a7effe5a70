/*
 * Declares five int constants with consecutive values, one for each mtcamera_system_ string, and
 * holds no other state.
 */
package com.renvozo.library.camera.component.fdmanager;

public final class R$string
{

    public static final int mtcamera_system_htc = 0x7f0d010d;
    public static final int mtcamera_system_huawei = 0x7f0d010e;
    public static final int mtcamera_system_meizu = 0x7f0d010f;
    public static final int mtcamera_system_samsung = 0x7f0d0110;
    public static final int mtcamera_system_xiaomi = 0x7f0d0111;

    public R$string()
    {
    }
}
