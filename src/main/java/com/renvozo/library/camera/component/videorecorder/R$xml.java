/*
 * Holds the resource ID of one XML resource as a compile-time constant.
 */
package com.renvozo.library.camera.component.videorecorder;

public final class R$xml
{
  public static final int mtcamera_security_programs = 2131755012;
}
