/*
 * Groups attribute IDs into arrays for two styleables. Each array is followed by index constants
 * that give an attribute's position in that array, which is the form TypedArray lookups expect
 * after obtainStyledAttributes.
 */
package com.renvozo.library.camera.component.videorecorder;

public final class R$styleable
{
  /**
   * Each index constant below must match this order. For example, MTCameraLayout_coverColor is 2,
   * and entry 2 here is 2130837635, the same value as R$attr.coverColor.
   */
  public static final int[] MTCameraLayout = { 2130837633, 2130837634, 2130837635, 2130837636, 2130837637, 2130837638, 2130837802, 2130837803, 2130837804, 2130837805, 2130837806, 2130837807, 2130837846 };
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
   * Has six entries, indexed 0 through 5 by the constants that follow, in the same order as the
   * matching R$attr values.
   */
  public static final int[] MTCameraSecurityProgram = { 2130837588, 2130837778, 2130837784, 2130837790, 2130837893, 2130837894 };
  public static final int MTCameraSecurityProgram_brand = 0;
  public static final int MTCameraSecurityProgram_manufacturer = 1;
  public static final int MTCameraSecurityProgram_name = 2;
  public static final int MTCameraSecurityProgram_packageName = 3;
  public static final int MTCameraSecurityProgram_type = 4;
  public static final int MTCameraSecurityProgram_value = 5;
}
