/*
 * Key and value callback that sets a face-lift slider only when the key matches the slider's
 * parameter flag; other keys are ignored.
 */
package com.renvozo.hilight.camera.arcomponent

import com.renvozo.mtlab.arkernelinterface.core.ParamControl.ARKernelParamSliderControlJNI

class FaceLiftSliderSetter(
    private val sliderControlJNI: ARKernelParamSliderControlJNI,
) : (Int, Float) -> Unit {

    override fun invoke(key: Int, value: Float) {
        if (sliderControlJNI.getParamFlag() == key) {
            sliderControlJNI.setCurrentValue(value)
        }
    }
}
