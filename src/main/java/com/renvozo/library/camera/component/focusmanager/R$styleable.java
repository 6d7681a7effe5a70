/*
 * Groups attribute constants into two int arrays with index constants. Each array lists the values
 * of the matching R$attr fields in declaration order, and each prefixed constant is the position
 * of that attribute in its array.
 */
package com.renvozo.library.camera.component.focusmanager;

public final class R$styleable
{

    /**
     * Entries 0 to 12 equal coverAnimDuration through surfaceCoverColor from R$attr, in order. For
     * example, MTCameraLayout_coverIconWidth is 5 and selects 0x7f020086, the coverIconWidth
     * value.
     */
    public static final int MTCameraLayout[] = {
        0x7f020081, 0x7f020082, 0x7f020083, 0x7f020084, 0x7f020085, 0x7f020086, 0x7f02012a, 0x7f02012b, 0x7f02012c, 0x7f02012d, 
        0x7f02012e, 0x7f02012f, 0x7f020156
    };
    public static final int MTCameraLayout_coverAnimDuration = 0;
    public static final int MTCameraLayout_coverBackgroundColor = 1;
    public static final int MTCameraLayout_coverColor = 2;
    public static final int MTCameraLayout_coverIcon = 3;
    public static final int MTCameraLayout_coverIconHeight = 4;
    public static final int MTCameraLayout_coverIconWidth = 5;
    public static final int MTCameraLayout_previewCoverAnimDuration = 6;
    public static final int MTCameraLayout_previewCoverAnimInterpolator = 7;
    public static final int MTCameraLayout_previewCoverColor = 8;
    public static final int MTCameraLayout_previewCoverIcon = 9;
    public static final int MTCameraLayout_previewCoverIconHeight = 10;
    public static final int MTCameraLayout_previewCoverIconWidth = 11;
    public static final int MTCameraLayout_surfaceCoverColor = 12;
    /**
     * Holds six entries matching brand, manufacturer, name, packageName, type and value. So
     * MTCameraSecurityProgram_name, which is 2, selects the third entry, the same number as the
     * name attribute.
     */
    public static final int MTCameraSecurityProgram[] = {
        0x7f020054, 0x7f020112, 0x7f020118, 0x7f02011e, 0x7f020185, 0x7f020186
    };
    public static final int MTCameraSecurityProgram_brand = 0;
    public static final int MTCameraSecurityProgram_manufacturer = 1;
    public static final int MTCameraSecurityProgram_name = 2;
    public static final int MTCameraSecurityProgram_packageName = 3;
    public static final int MTCameraSecurityProgram_type = 4;
    public static final int MTCameraSecurityProgram_value = 5;

    public R$styleable()
    {
    }
}
