/*
 * Receives each engine result, turns the first detected face into a string-keyed map and pushes
 * that map to the Flutter event sink on the main thread. onResult drops the very first result it
 * gets and forwards every later one. convertFaceResult always puts name="face" in the map and adds
 * a data map only when at least one face exists, filled with the first face's metrics and the
 * total face count.
 */
package com.renvozo.hilight.camera.detect

import com.renvozo.hilight.manager.ChannelManager
import com.renvozo.mtlab.MTAiInterface.MTAiEngineResult
import com.renvozo.mtlab.MTAiInterface.MTFaceModule.MTFaceResult

import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import unnamed.AiEngineListener
import unnamed.FeatureManager

class FaceDetectorReceiver : AiEngineListener {
    override fun bindServer(server: FeatureManager) {
    }

    override val isReady: Boolean
        get() = true

    /**
     * Starts at -1, so the first onResult raises it to 0 and returns early; from the second call
     * on it is positive and results are forwarded.
     */
    private var receiveCount = -1

    override fun onResult(detectorResult: MTAiEngineResult) {
        receiveCount++
        if (receiveCount == 0) {
            return
        }

        val faceMap = convertFaceResult(detectorResult.faceResult)
        notifyFlutter(faceMap)
    }

    private fun notifyFlutter(faceMap: Map<String, Any?>) {
        // Sent from the main dispatcher; when notifySink is null, the safe call skips the send and
        // nothing is reported.
        GlobalScope.launch(Dispatchers.Main) {
            ChannelManager.notifySink?.success(faceMap)
        }
    }

    companion object {
        fun convertFaceResult(faceResult: MTFaceResult?): Map<String, Any?> {
            val result = HashMap<String, Any>()
            result["name"] = "face"
            // With no result, null faces or an empty list, the caller still gets a map holding
            // only name="face".
            if (faceResult == null || faceResult.faces == null) {
                return result
            }
            if (faceResult.faces.size == 0) {
                return result
            }
            val face = faceResult.faces.size
            val mtFace = if (faceResult.faces != null) faceResult.faces[0] else null

            //可见度
            var visible = 0.0f
            if (mtFace != null) {
                val visibility = mtFace.visibility
                // Requiring more than 100 entries keeps indices up to 70 in range; otherwise
                // visible stays 0.
                if (visibility != null && visibility.size > 100) {
                    for (i in 0..32) {
                        visible += visibility[i]
                    }
                    for (i in 50..70) {
                        visible += visibility[i]
                    }
                    // Indices 0..32 give 33 values and 50..70 give 21, so dividing by 54 yields
                    // their mean; for example, all entries at 1 give 1.0.
                    visible /= 54.0f
                }
            }
            if (mtFace == null) {
                return result
            }

            val map = HashMap<String, Any>()
            map["score"] = mtFace.score
            map["width"] = faceResult.size.width
            map["height"] = faceResult.size.height
            //光照
            map["bright"] = mtFace.qualityBright
            //可见度
            map["visible"] = visible
            //模糊度
            map["blur"] = mtFace.qualityBlur
            //人脸角度
            map["rollAngle"] = mtFace.rollAngle
            map["yawAngle"] = mtFace.yawAngle
            map["pitchAngle"] = mtFace.pitchAngle
            //3d 坐标
            map["translateX"] = mtFace.translateX
            map["translateY"] = mtFace.translateY
            map["translateZ"] = mtFace.translateZ
            // Total number of detected faces, while every other field describes only faces[0].
            map["faceCount"] = face
            val faceBound = mtFace.faceBounds
            if (faceBound != null) {
                // Sent as [left, top, right, bottom] converted to doubles; the key is absent when
                // the bounds are null.
                map["faceBound"] = doubleArrayOf(
                    faceBound.left.toDouble(),
                    faceBound.top.toDouble(),
                    faceBound.right.toDouble(),
                    faceBound.bottom.toDouble()
                )
            }

            //性别
            val gender = mtFace.gender
            if (gender != null) {
                // The gender, age and race maps are each added only when the engine filled that
                // attribute, so consumers must treat these keys as optional.
                map["gender"] = mapOf(
                    "value" to gender.top,
                    "maleScore" to gender.maleScore,
                    "femaleScore" to gender.femaleScore
                )
            }
            //年龄
            val age = mtFace.age
            if (age != null) {
                map["age"] = mapOf(
                    "value" to age.value,
                    "score" to age.score
                )
            }
            //人种
            val race = mtFace.race
            if (race != null) {
                map["race"] = mapOf(
                    "value" to race.top,
                    "whiteScore" to race.whilteScore,
                    "yellowScore" to race.yellowScore,
                    "blackScore" to race.blackScore,
                    "indiaNorthScore" to race.indiaNorthScore,
                    "indiaSouthScore" to race.indiaSouthScore,
                    "southestAsiaScore" to race.southestAsiaScore
                )
            }

            result["data"] = map
            return result
        }
    }
}
