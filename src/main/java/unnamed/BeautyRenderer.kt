/*
 * Calls render once for each slice whose type is a real-time effect, in the array's order. It maps
 * the type key through RtEffectTypeEnum.obtain and passes the slice's alpha unchanged, and an
 * empty array makes no calls.
 */
package unnamed

import com.renvozo.hilight.camera.entity.FaceBeautyData
import com.renvozo.hilight.camera.rteffect.RtEffectTypeEnum

/**
 * Hands each real-time effect slice of a [FaceBeautyData] to the renderer as its effect type and
 * strength; AR slices are not real-time effects and are left out.
 */
object BeautyRenderer {
    fun render(beautyData: FaceBeautyData, render: (RtEffectTypeEnum, Float) -> Unit) {
        beautyData.faceArray.filter { it.type.isRtEffect }.forEach {
            render(RtEffectTypeEnum.obtain(it.type.key), it.alpha)
        }
    }
}
