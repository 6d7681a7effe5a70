/*
 * Holds the small enums and the value class that the AR kernel setup uses: plist kinds with their
 * numeric layer, the preview ratio, and the resolution for a ratio and device orientation.
 */
package com.renvozo.hilight.camera.arcomponent

/**
 * The kinds of plist the AR kernel holds at once; [type] is the plist's layer in the kernel.
 */
enum class ARPlistDataTypeEnum(val type: Int) {
    ARPlistDataType_AREnum(0),
    ARPlistDataType_Enum_FaceLift(1)
}

/**
 * The preview's aspect ratio, as the AR kernel is told it.
 */
enum class ARPreviewRatioTypeEnum {
    ARPreviewRatioType_9_16
}

/**
 * The preview resolution the AR kernel works at for an aspect ratio, turned with the device
 * (orientations 2 and 4 of [ARDataObject.toDeviceOrientationEnum] are landscape).
 */
class Resolution(val width: Int, val height: Int) {
    companion object {
        fun getResolution(ratioType: ARPreviewRatioTypeEnum, deviceOrientation: Int): Resolution {
            // Example: 9:16 with orientation 2 gives 1280x720, and with 1 or 3 it gives 720x1280.
            // Any other code counts as portrait.
            val landscape = deviceOrientation == 2 || deviceOrientation == 4
            // The when must cover every ratio, so a new ratio constant will not compile until it
            // gets a branch.
            return when (ratioType) {
                ARPreviewRatioTypeEnum.ARPreviewRatioType_9_16 ->
                    if (landscape) Resolution(1280, 720) else Resolution(720, 1280)
            }
        }
    }
}
