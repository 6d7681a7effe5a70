/*
 * Resolves and creates app folders under external storage and handles files placed there:
 * downloaded APKs, saved bitmaps, a profile folder and relative plist paths. The companion's init
 * block captures the external cache directory once. Every cache lookup goes through
 * getOrCreateSubDir, which falls back to a folder under getPackagePath when that directory is
 * null. saveDownloadFile writes a response body into the APK cache folder and, with default
 * arguments, hands the file to installApk. Failures are logged and turned into false or null
 * rather than thrown.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import androidx.core.content.FileProvider
import com.renvozo.hilight.context.HiLightApplication
import com.renvozo.hilight.utils.HiLog
import okhttp3.ResponseBody
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream

class PathUtil {
    companion object {
        /**
         * Null when external storage is unavailable at first use; getOrCreateSubDir then
         * substitutes a folder under the package path.
         */
        private val cacheDir: File?

        init {
            val context: Application = AppContext.getApplication()
            cacheDir = context.externalCacheDir
            // Makes sure the external files directory exists; the result is not kept
            AppContext.getApplication().getExternalFilesDir(null)

        }

        /**
         * Builds dir/sub, creating both levels as needed; mkdirs results are not checked, so the
         * returned File may not exist. With a null dir, parent "cache" and sub "log", the result
         * is the package path plus cache/log.
         */
        private fun getOrCreateSubDir(dir: File?, parent: String, sub: String): File {
            var dir: File? = dir
            if (dir == null) {
                dir = File(getPackagePath(), parent)
                HiLog.v("PathUtil", "failed to init $dir path,auto created")
            }
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val subDir = File(dir, sub)
            if (!subDir.exists()) {
                subDir.mkdirs()
            }
            return subDir
        }

        /** The first call runs the companion's init block, which prepares the cache folders. */
        fun init(context: Context) = Unit

        fun getCachePath(subPath: String): File {
            return getOrCreateSubDir(cacheDir, "cache", subPath)
        }

        fun getLogCachePath(): File {
            return getCachePath("log")
        }

        fun getRecordDir(): String = getCachePath("record").absolutePath

        /**
         * Alias for getProfilePath.
         */
        fun getDeviceTag(): String? = getProfilePath()

        fun getDefaultPlist(): String = getDefaultArPlistPath()

        fun getDefaultMakeup(): String = getDefaultPlist()

        /**
         * Returns false for a null body, a thrown error or a short download, and true otherwise,
         * also when no install was started.
         */
        fun saveDownloadFile(downloader: ResponseBody?, type: Int = 0, action: Int = 0): Boolean {
            if (downloader == null) {
                return false
            }
            try {
                // Millisecond timestamps give each download its own file name.
                val file = File(getCachePath("APK"), "${System.currentTimeMillis()}.apk")
                if (!file.exists()) {
                    file.createNewFile()
                }
                // contentLength is -1 when the size is unknown, which skips the completeness check
                // below.
                val length = downloader.contentLength()
                downloader.byteStream().use({ input ->
                    FileOutputStream(file).use({ output ->
                        BufferedOutputStream(output).use({ bufferedOutputStream ->
                            val buffer = ByteArray(1024 * 16)
                            var len = input.read(buffer, 0, buffer.size)
                            while (len != -1) {
                                bufferedOutputStream.write(buffer, 0, len)
                                len = input.read(buffer, 0, buffer.size)
                            }
                            bufferedOutputStream.flush()
                            // For 1000 expected bytes and 980 written, rate is 0.98, below 0.99,
                            // so the download counts as incomplete; the return leaves through the
                            // inline use blocks, which still close the streams.
                            val rate = file.length().toDouble() / length
                            if (length > 0 && rate < 0.99) {
                                return false
                            }
                            // Only the default type and action trigger installation.
                            if (type == 0 && action == 0) {
                                PathUtil.installApk(file)
                            }
                        })
                    })
                })
            } catch (e: Exception) {
                HiLog.e(e)
                return false
            }
            return true
        }

        /**
         * Non-null only when external storage is mounted and the profile folder already exists;
         * the folder is never created here.
         */
        fun getProfilePath(): String? {
            var profilePath: String? = null
            return try {
                if (isExternalStorageWritable()) {
                    val compressFile = File(
                        Environment.getExternalStorageDirectory(),
                        File.separator + ".HiLight" + File.separator + "profile"
                    )
                    if (compressFile.exists()) {
                        profilePath = compressFile.absolutePath
                    }
                }
                profilePath
            } catch (e: Exception) {
                HiLog.e(e)
                null
            }
        }

        /**
         * The external cache directory sits inside the app's package folder, so its parent is that
         * folder; the literal path is used only when no cache directory was found.
         */
        fun getPackagePath(): File {
            return cacheDir?.parentFile ?: File(
                Environment.getExternalStorageDirectory(),
                File.separator + "Android" + File.separator + "data" + File.separator + AppInfo.getPackageName()
            )
        }

        /**
         * Does nothing without read permission or mounted storage; the Uri of each path the scan
         * reports is rebroadcast to the media scanner.
         */
        fun refreshMediaFile(activity: Activity) {
            try {
                if (PermissionManager.checkExternalReadPermission(activity)) {
                    if (isExternalStorageWritable()) {
                        HiLog.d("PathUtil", "refresh media file.")
                        MediaScannerConnection.scanFile(activity,
                            arrayOf(Environment.getExternalStorageDirectory().toString()),
                            null, object : MediaScannerConnection.OnScanCompletedListener {
                                override fun onScanCompleted(path: String?, uri: Uri?) {
                                    val intent =
                                        Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                                    intent.data = uri
                                    activity.sendBroadcast(intent)
                                }
                            })
                    }
                }
            } catch (e: Exception) {
                HiLog.e(e)
            }
        }

        /**
         * Does nothing when no main activity is recorded.
         */
        private fun installApk(file: File) {
            try {
                val activity = HiLightApplication.mainActivity
                if (null != activity) {
                    var i = Intent(Intent.ACTION_VIEW)
                    // From Android N a file Uri cannot be shared with another app, so a
                    // FileProvider content Uri with a read grant is used; older versions take the
                    // plain file Uri and start a new task.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        i.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        var packageName = activity.packageName
                        // API 24 以上 需要设置 android:authorities=${applicationId}.fileProvider
                        var uri = FileProvider.getUriForFile(
                            activity.application,
                            packageName + ".fileProvider", file
                        )
                        i.setDataAndType(
                            uri,
                            "application/vnd.android.package-archive"
                        )
                    } else {
                        i.setDataAndType(
                            Uri.fromFile(file),
                            "application/vnd.android.package-archive"
                        )
                        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    activity.startActivity(i)
                }
            } catch (e: Exception) {
                HiLog.e(e)
            }
        }

        /**
         * createNewFile leaves an existing file in place, and FileOutputStream truncates it before
         * the bitmap is written. Returns true whenever no exception is thrown.
         */
        fun saveBitmapFile(
            bmp: Bitmap,
            filePath: String,
            format: Bitmap.CompressFormat,
            quality: Int = 90
        ): Boolean {
            try {
                val file = File(filePath)
                file.createNewFile()
                FileOutputStream(file).use { out ->
                    bmp.compress(format, quality, out);
                }
            } catch (e: Exception) {
                HiLog.e(e);
                return false;
            }
            return true;
        }

        fun getRecognizeCacheDir(): String {
            return getCachePath("Recognize").absolutePath
        }

        private fun isExternalStorageWritable(): Boolean {
            val state = Environment.getExternalStorageState()
            return Environment.MEDIA_MOUNTED == state
        }

        /**
         * Relative paths, not resolved against any folder here.
         */
        fun getDefaultArPlistPath(): String {
            return "beauty" + File.separator + "beautycam_830.plist"
        }

        fun getFilterPlistPath(): String {
            return "rteffect" + File.separator + "skin" + File.separator + "configuration_beauty_filter.plist"
        }

        /**
         * 0 for a missing path or a directory.
         */
        fun getFileSize(path: String): Long {
            val file = File(path)
            if (file.exists() && file.isFile) {
                return file.length()
            }
            return 0
        }
    }


}
