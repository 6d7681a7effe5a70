/*
 * Declares int constants for attributes in two groups: the cover and preview-cover attributes,
 * then brand, manufacturer, name, packageName, type and value. Each field is a compile-time
 * constant, so code that reads one gets the number copied in when it is compiled, and a changed
 * value here only reaches that code after it is rebuilt.
 */
package com.renvozo.library.camera.component.fdmanager;

public final class R$attr
{

    public static final int coverAnimDuration = 0x7f020081;
    public static final int coverBackgroundColor = 0x7f020082;
    public static final int coverColor = 0x7f020083;
    public static final int coverIcon = 0x7f020084;
    public static final int coverIconHeight = 0x7f020085;
    public static final int coverIconWidth = 0x7f020086;
    public static final int previewCoverAnimDuration = 0x7f02012a;
    public static final int previewCoverAnimInterpolator = 0x7f02012b;
    public static final int previewCoverColor = 0x7f02012c;
    public static final int previewCoverIcon = 0x7f02012d;
    public static final int previewCoverIconHeight = 0x7f02012e;
    public static final int previewCoverIconWidth = 0x7f02012f;
    public static final int surfaceCoverColor = 0x7f020156;
    /**
     * These six values appear in this same order in the MTCameraSecurityProgram array of
     * R$styleable.
     */
    public static final int brand = 0x7f020054;
    public static final int manufacturer = 0x7f020112;
    public static final int name = 0x7f020118;
    public static final int packageName = 0x7f02011e;
    public static final int type = 0x7f020185;
    public static final int value = 0x7f020186;

    public R$attr()
    {
    }
}
