/*
 * Holds integer resource IDs for string resources whose names each carry a system name, as
 * compile-time constants for lookups through Android resources.
 */
package com.renvozo.library.camera.component.videorecorder;

public final class R$string
{
  public static final int mtcamera_system_htc = 2131558669;
  public static final int mtcamera_system_huawei = 2131558670;
  public static final int mtcamera_system_meizu = 2131558671;
  public static final int mtcamera_system_samsung = 2131558672;
  public static final int mtcamera_system_xiaomi = 2131558673;
}
