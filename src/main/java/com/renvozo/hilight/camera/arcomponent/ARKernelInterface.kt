/*
 * The config methods take a nullable plist, path or config string. The makeup and filter ones also
 * take a starting strength, and separate setters change strengths later. Callers depend only on
 * this interface.
 */
package com.renvozo.hilight.camera.arcomponent

import com.renvozo.hilight.camera.entity.FaceAdjustTypeEnum
import com.renvozo.hilight.camera.entity.FaceBeautyData
import com.renvozo.hilight.camera.entity.FaceLiftData
import com.renvozo.library.camera.nodes.NodesServer
import com.renvozo.library.renderarch.arch.consumer.RendererManager

/**
 * What the screens ask of the AR component: its configs (AR, face lift, makeup, filters), their
 * strengths, recording and its renderer.
 */
interface ARKernelInterface {
    /**
     * This is nullable, so callers must cope with a component that has no nodes server, unlike
     * getRenderer.
     */
    fun getNodesServer(): NodesServer?
    fun applyARConfig(arPlist: String?)
    fun applyFaceLiftConfig(faceLiftPlist: String?)
    fun applyMakeupBeauty(beautyConfig: String?)
    fun applyMakeupConfig(arPlist: String?, allPartsAlpha: Float)
    fun applyMakeupFilter(filterConfig: String?, filterAlpha: Float)
    fun applyRtEffectColorFilter(mRtEffectFilterPath: String?)
    fun onStartRecord()
    fun onStopRecord()
    fun setAllVisiblePartsAlpha(alpha: Float)
    fun setFaceBeautyData(mFaceBeautyData: FaceBeautyData?)
    fun setFaceLiftData(liftData: FaceLiftData)
    fun setFaceLiftParam(type: Int, param: Float)
    fun setMakeupFilterAlpha(alpha: Float)
    fun setMakeupTypeAlpha(type: FaceAdjustTypeEnum, alpha: Float)
    fun setRtEffectColorFilterAlpha(alpha: Float)
    fun switchBeautyOnOff(on: Boolean)
    fun getRenderer(): RendererManager.Renderer
}
