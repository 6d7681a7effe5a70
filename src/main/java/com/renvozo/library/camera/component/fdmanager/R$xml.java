/*
 * Declares one int constant, mtcamera_security_programs, and nothing else.
 */
package com.renvozo.library.camera.component.fdmanager;

public final class R$xml
{

    public static final int mtcamera_security_programs = 0x7f100004;

    public R$xml()
    {
    }
}
