/*
 * Serves a Flutter method channel that uploads files, sends APM log reports, reads video metadata
 * and finds faces in images. Each call is handled on the main dispatcher. Its arguments are passed
 * through ChannelManager.judgeMapArgument, and the block receives them as a map. Slow work runs in
 * IO coroutines and the reply is sent back on Main. parserFile is shared by uploadFile and
 * getVideoInfo and builds an UploadEntity with size, dimensions and, for videos, duration, cover
 * and frame captures. One image detector is created on the first imageDetect call and kept until
 * onDestroy.
 */
package com.renvozo.hilight.manager.plugin

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import com.renvozo.hilight.camera.detect.FaceDetectorReceiver
import com.renvozo.hilight.context.apm
import com.renvozo.hilight.data.entity.UploadEntity
import com.renvozo.hilight.manager.ChannelManager
import com.renvozo.hilight.manager.PuffManager
import com.renvozo.hilight.utils.HiLog
import com.renvozo.hilight.utils.MoshiJson
import com.renvozo.hilight.utils.StatisticsUtil
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.FlutterView
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import unnamed.ApmFile
import unnamed.BatteryUtils
import unnamed.BitmapUtil
import unnamed.DeviceUtils
import unnamed.ImageDetectorImpl
import unnamed.PathUtil
import unnamed.StorageInfo

object UploadPlugin {

    private const val TAG = "ChannelManager"

    /**
     * Shared by every imageDetect call, created lazily and cleared by onDestroy.
     */
    private var mImageDetector: ImageDetectorImpl? = null

    fun initUploadChannel(context: Context, flutterView: FlutterView) {
        MethodChannel(flutterView, "com.renvozo.hilight/upload").setMethodCallHandler { call, result ->
            HiLog.d(TAG, "upload channel called , method : ${call.method} , params : ${call.arguments}")
            GlobalScope.launch(Dispatchers.Main) {
                ChannelManager.instance.judgeMapArgument(call.arguments, result) {
                    try {
                        val pathArg = it["path"] as String?
                        when (call.method) {
                            "uploadFile" //上传图片、视频或其他文件
                            -> {
                                pathArg?.let { path -> doUploadFile(it, path, result) }
                            }
                            "apm" -> {
                                // Unlike the other methods, apm accepts a null path and then sends
                                // no file.
                                doApm(context, it, pathArg, result)
                            }
                            "getVideoInfo" //获取视频的信息
                            -> {
                                // A null path throws here, before the IO coroutine, and is
                                // answered by the 1004 error below.
                                val videoPath = pathArg!!
                                GlobalScope.launch(Dispatchers.IO) {
                                    // getVideoInfo always parses as a video with two frame
                                    // captures.
                                    val uploadEntity = parserFile(videoPath, 2, 2)
                                    withContext(Dispatchers.Main) {
                                        result.success(MoshiJson.instanceLazy.toJson2(uploadEntity))
                                    }
                                }
                            }
                            "imageDetect" -> {
                                pathArg?.let { path -> doImageDetect(context, path, result) }
                            }
                            else -> result.notImplemented()
                        }
                    } catch (e: Exception) {
                        HiLog.e(e)
                        // Only exceptions thrown directly in this block get the 1004 reply;
                        // failures inside the launched IO coroutines are not caught here.
                        result.error(1004.toString(), "系统错误", null)
                    }

                }
            }
        }
    }


    /**
     * After this, the next imageDetect call builds and initialises a new detector.
     */
    fun onDestroy() {
        mImageDetector?.destroy()
        mImageDetector = null
    }

    private fun doImageDetect(context: Context, path: String, result: MethodChannel.Result) {
        if (mImageDetector == null) {
            mImageDetector = ImageDetectorImpl()
        }
        GlobalScope.launch(Dispatchers.IO) {
            // init runs only while the detector reports status -1, so later calls reuse the
            // initialised detector.
            if (mImageDetector?.status == -1) {
                mImageDetector?.init(context)
            }
            val faceRes = mImageDetector?.detect(path)
            // If detect returns null, convertFaceResult receives null.
            val dataMap = FaceDetectorReceiver.convertFaceResult(faceRes?.faceResult)

            kotlinx.coroutines.withContext(Dispatchers.Main) {
                result.success(dataMap)
            }
        }
    }

    /**
     * Parses the file before uploading so the reply carries both the metadata and the URL. A first
     * pair value of 0 means success, with the second value as the URL; any other value is mapped
     * to a channel error code and message.
     */
    private fun doUploadFile(argsMap: Map<*, *>, path: String, result: MethodChannel.Result) {
        val fileType = DeviceUtils.toIntOrDefault(argsMap["type"])
        GlobalScope.launch(Dispatchers.IO) {
            val uploadEntity = parserFile(path, fileType)
            val uploadPair = PuffManager.instance.upload(path, fileType)
            withContext(Dispatchers.Main) {
                if (uploadPair.first == 0) {
                    uploadEntity.url = uploadPair.second
                    result.success(MoshiJson.instanceLazy.toJson2(uploadEntity))
                } else {
                    val errorCode = PuffManager.toErrorCode(uploadPair.first)
                    result.error(errorCode.toString(), PuffManager.getErrorMessage(errorCode), null)
                }
            }
        }
    }

    private fun doApm(context: Context, argsMap: Map<*, *>, path: String?, result: MethodChannel.Result) {
        // A missing or non-string type throws here, and the handler answers with 1004; a missing
        // or non-map info leaves jsonObj null.
        val logType = argsMap["type"] as String
        val logInfo = argsMap["info"] as? Map<*, *>

        // The common fields are put after the caller's info, so they replace any keys of the same
        // name.
        val jsonObj = logInfo?.let {
            val obj = JSONObject(it)
            //补充一些公共字段
            obj.put("app_start", StatisticsUtil.launchStart)
            obj.put("cpu", 0)
            obj.put("memory", StorageInfo.getDataStorageSize(context)[1])
            obj.put("battery", BatteryUtils.getBatteryLevel(context))
            obj
        }

        // The reply is sent right after report is called and does not wait for the report's
        // outcome.
        apm.report(logType, jsonObj, path?.let { listOf(ApmFile("logApm", File(it))) }, null)
        result.success(null)
    }


    /**
     * With the default captureSize of 0, a video gets only its cover and no frame captures.
     */
    private fun parserFile(path: String, type: Int, captureSize: Int = 0): UploadEntity {
        HiLog.d(TAG, "start parser file , path : $path , type : $type , capture : $captureSize")
        val uploadEntity = UploadEntity(path, path, type)
        uploadEntity.size = PathUtil.getFileSize(path).toString()

        // type 2 is a video, type 1 an image
        if (type == 2) {
            var fetchBitmap: Bitmap? = null
            val frames = ArrayList<String>()
            val mediaMetadataRetriever = MediaMetadataRetriever()
            try {
                mediaMetadataRetriever.setDataSource(path)

                val duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                val width = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                val height = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)

                // Duration metadata is in milliseconds and is truncated to seconds, so 7500
                // becomes 7. A missing value throws at the !! and is caught below, which leaves
                // the remaining fields unset.
                uploadEntity.duration = duration!!.toInt() / 1000
                uploadEntity.width = width!!.toInt()
                uploadEntity.height = height!!.toInt()
                // The frame at 0 µs becomes the cover, but it is written to disk only after the
                // retriever is released.
                fetchBitmap = mediaMetadataRetriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST)

                if (captureSize > 0) {
                    var captureTime = 0L
                    // The interval is in microseconds. captureTime is increased before each
                    // capture, so the first frame is one interval in. For example, 10000 ms and 2
                    // captures give a 5,000,000 µs interval and frames at 5 s and 10 s.
                    val intervalTime = duration!!.toInt() * 1000L / captureSize
                    for (index in 0 until captureSize) {
                        captureTime += intervalTime
                        HiLog.d(TAG, "get frame at $captureTime us.")
                        val frameBitmap = mediaMetadataRetriever.getFrameAtTime(captureTime, MediaMetadataRetriever.OPTION_CLOSEST)
                        frameBitmap?.let {
                            val framePath = File(PathUtil.getCachePath("cover"), "${System.currentTimeMillis()}.jpg").absolutePath
                            PathUtil.saveBitmapFile(frameBitmap, framePath, Bitmap.CompressFormat.JPEG)
                            frames.add(framePath)
                            frameBitmap.recycle()
                        }
                    }
                }

                // frames is assigned only if every earlier step succeeded; otherwise it keeps its
                // default.
                uploadEntity.frames = frames
            } catch (e: Exception) {
                HiLog.e(e)
            } finally {
                try {
                    mediaMetadataRetriever.release()
                } catch (e: Exception) {
                    HiLog.d(TAG, "释放MediaMetadataRetriever资源失败")
                    HiLog.e(e)
                }
            }
            // The cover is still saved when a later step failed, as long as the first frame was
            // fetched.
            fetchBitmap?.let {
                val coverPath = File(PathUtil.getCachePath("cover"), "${System.currentTimeMillis()}.jpg").absolutePath
                uploadEntity.cover = coverPath
                PathUtil.saveBitmapFile(fetchBitmap, coverPath, Bitmap.CompressFormat.JPEG)
                fetchBitmap.recycle()
            }
        } else if (type == 1) {
            // Index 0 holds the width and index 1 the height; other types keep only path and size.
            val realSize = BitmapUtil.getImageSize(path)
            uploadEntity.width = realSize[0]
            uploadEntity.height = realSize[1]
        }
        return uploadEntity
    }
}
