/*
 * Wraps MLog as the app's logging facade: every call goes to MLog under one fixed tag, with the
 * caller's module tag folded into the message text. setMLogMode installs an OptimusLog writer into
 * the log cache directory, choosing level and encryption by whether the build is a release. The
 * two upload methods run on GlobalScope. Each gathers .mtlog files from that directory, sends them
 * through apm.upload, and on success stores today's date in MMKV. Both methods share this stored
 * date, and once a day's upload has succeeded, history upload is skipped for the rest of that day.
 */
package com.renvozo.hilight.utils

import android.content.Context
import com.renvozo.hilight.config.ApplicationConfig
import com.renvozo.hilight.context.apm
import com.renvozo.library.optimus.log.core.SecurityLevel
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import unnamed.ApmFile
import unnamed.DateUtil
import unnamed.MLog
import unnamed.MMKVUtils
import unnamed.OptimusLog
import unnamed.PathUtil

class HiLog {
    companion object {
        private const val TAG = "@HiLight"

        /**
         * The JVM setter is renamed because the generated setMLogOpen(boolean) would otherwise
         * clash with the setMLogOpen function below.
         */
        @set:JvmName("updateMLogOpen")
        var isMLogOpen: Boolean = false

        fun log(tag: String, message: String?) = d(tag, message)

        fun debug(tag: String, message: String?) = d(tag, message)

        fun logDebug(tag: String, message: String?) = d(tag, message)

        fun i(tag: String, message: String?) = d(tag, message)

        fun info(tag: String, message: String?) = d(tag, message)

        /**
         * Errors, warnings and v all go to MLog at verbose level. Only d uses MLog.debug, and the
         * many aliases around these methods forward to them.
         */
        fun e(tag: String, message: String?) {
            MLog.verbose(TAG, concatTagAndMsg(tag, message))
        }

        fun error(tag: String, message: String?) = e(tag, message)

        fun error(pThrowable: Throwable) = e(pThrowable)

        fun logException(pThrowable: Throwable) = e(pThrowable)

        fun logError(pThrowable: Throwable) = e(pThrowable)

        fun w(tag: String, message: String?) {
            MLog.verbose(TAG, concatTagAndMsg(tag, message))
        }

        fun warn(tag: String, message: String?) = w(tag, message)

        /**
         * Prints to standard error only outside release builds.
         */
        fun printStackTraceExceptionWhenDebug(pThrowable: Throwable) {
            if (!ApplicationConfig.isRelease()) pThrowable.printStackTrace()
        }

        // 测试机打开或关闭调试日志输出
        fun setMLogOpen(open: Boolean) {
            isMLogOpen = open
            setOutputDebugLog(open)
        }

        fun flush() = flushMLog()

        fun uploadLog() = uploadCurrentLog()

        fun v(tag: String, message: String?) {
            MLog.verbose(TAG, concatTagAndMsg(tag, message))
        }

        fun d(tag: String, message: String?) {
            MLog.debug(TAG, concatTagAndMsg(tag, message))
        }

        /**
         * Renders the full stack trace into a string, causes included. Returns null for a null
         * throwable.
         */
        private fun getPrintMsgFromThrowable(t: Throwable?): String? {
            if (t != null) {
                val sw = StringWriter(256)
                val pw = PrintWriter(sw, false)
                t.printStackTrace(pw)
                pw.flush()
                return sw.toString()
            }
            return null
        }

        fun e(pThrowable: Throwable) {
            MLog.verbose(TAG, getPrintMsgFromThrowable(pThrowable))
        }

        fun w(tag: String, pThrowable: Throwable) {
            MLog.verbose(TAG, concatTagAndMsg(tag, getPrintMsgFromThrowable(pThrowable)))
        }

        /**
         * A null module tag becomes DefaultModule. For example, ("Net", "ok") gives "Net >> ok". A
         * null message is appended as the text null.
         */
        private fun concatTagAndMsg(moduleTag: String?, message: String?): String {
            return (moduleTag ?: "DefaultModule") + " >> " + message
        }

        /**
         * Release builds get level 1 with encrypted files, and other builds get level 4 with plain
         * files. The writer targets the log cache path with the name hilog and is installed into
         * MLog only after it is configured.
         */
        fun setMLogMode(applicationContext: Context) {
            val isRelease = ApplicationConfig.isRelease()
            if (isRelease) {
                MLog.setLevel(1)
            } else {
                MLog.setLevel(4)
            }
            val uc = OptimusLog.getInstance(applicationContext)
            uc.setSecurityLevel(SecurityLevel.LOW)
            if (isRelease) {
                uc.setEncrypt(true)
            } else {
                uc.setEncrypt(false)
            }
            isMLogOpen = true
            uc.setLogFile(1, PathUtil.getLogCachePath().absolutePath, "hilog")
            MLog.setLogger(uc)
            d("HiLog", "setMLogMode..")
        }

        /**
         * Passing true selects the same level that setMLogMode uses for release builds, and false
         * selects the non-release level.
         */
        fun setOutputDebugLog(output: Boolean) {
            MLog.setLevel(if (output) 1 else 4)
        }

        /**
         * Returns at once, because the scan and upload run on GlobalScope. Any failure there is
         * logged by HistoryLogExceptionHandler rather than thrown to the caller.
         */
        fun uploadHistoryLog() {
            val historyLogExceptionHandler: HistoryLogExceptionHandler = HistoryLogExceptionHandler(CoroutineExceptionHandler)
            GlobalScope.launch(historyLogExceptionHandler) {
                val logDir = PathUtil.getLogCachePath()
                if (logDir.isDirectory) {
                    val mMLogList = logDir.list(LogFileFilter.instance)
                    // This is the date of the last successful upload, shared with
                    // uploadCurrentLog. Since yyyyMMdd strings all have the same length, comparing
                    // them as plain strings puts them in date order.
                    val lastUploadDate = MMKVUtils.getStringOrDefault(TAG, "mmkv_key_upload_mlog", "")
                    val currentDate = DateUtil.format("yyyyMMdd")
                    if (lastUploadDate == currentDate) {
                        //当前天一样，不用上传
                        return@launch
                    }
                    val needUploadFiles = ArrayList<File>()
                    mMLogList?.map {
                        // Characters 6 to 13 of the name are taken as the file's yyyyMMdd date,
                        // and names of 14 characters or fewer are ignored.
                        if (it.length > 14) {
                            val date = it.substring(6, 14)
                            val file = File(PathUtil.getLogCachePath(), it)
                            if (file.exists()) {
                                // Files dated before the last upload are deleted, and today's file
                                // is left alone. The rest, from the last upload day up to
                                // yesterday, are queued for upload.
                                if (date < lastUploadDate) { //按字符串比较日期，删除上次上传日期之前的日志
                                    d("HiLog", "delete log file name : $it.")
                                    file.delete()
                                } else if (date != currentDate){
                                    d("HiLog", "upload log file name : $it.")
                                    needUploadFiles.add(file)
                                }
                            }
                        }
                    }
                    val fileList = needUploadFiles.map {
                        val apmFile = ApmFile("logApm", it)
                        apmFile.setAutoDelete(true)
                        apmFile
                    }

                    // With nothing to send, the stored date stays unchanged, so the next call
                    // scans the directory again.
                    if (fileList.isEmpty()) {
                        return@launch
                    }
                    val extras = JSONObject()
                    extras.put("upload time", DateUtil.format())

                    val errorReport = apm.upload("hilight_and_log", extras, fileList, null)
                    d("HiLog", "uploadHistoryLog result ${errorReport.isSuccess()}")
                    // Only a successful upload records today, so after a failed upload the next
                    // call tries again.
                    if (errorReport.isSuccess()) {
                        MMKVUtils.putString(TAG, "mmkv_key_upload_mlog", currentDate)
                    }
                }
            }
        }

        /**
         * Uploads today's log files right away, regardless of the stored date. Failures are
         * handled by CurrentLogExceptionHandler.
         */
        fun uploadCurrentLog() {
            val currentLogExceptionHandler: CurrentLogExceptionHandler = CurrentLogExceptionHandler(CoroutineExceptionHandler)
            GlobalScope.launch(currentLogExceptionHandler) {
                // Flushing first makes buffered entries reach the files before they are listed.
                flushMLog()
                val logDir = PathUtil.getLogCachePath()
                if (logDir.isDirectory) {
                    val currentDate = DateUtil.format("yyyyMMdd")
                    val mMLogList = logDir.listFiles(DateLogFilter(currentDate))
                    if (mMLogList == null || mMLogList.isEmpty()) return@launch
                    val fileList = mMLogList.map {
                        d("HiLog", "upload log file name : ${it.name}.")
                        val apmFile = ApmFile("logApm", it)
                        apmFile.setAutoDelete(true)
                        apmFile
                    }

                    if (fileList.isEmpty()) {
                        return@launch
                    }
                    val extras = JSONObject()
                    extras.put("upload time", DateUtil.format())

                    val errorReport = apm.upload("hilight_and_log", extras, fileList, null)
                    d("HiLog", "uploadCurrentLog result ${errorReport.isSuccess()}")
                    // Recording today here makes any later uploadHistoryLog on the same day return
                    // early.
                    if (errorReport.isSuccess()) {
                        MMKVUtils.putString(TAG, "mmkv_key_upload_mlog", currentDate)
                    }
                }
            }
        }

        /**
         * Does nothing unless the installed MLog logger is an OptimusLog.
         */
        fun flushMLog() {
            val mlog = MLog.getLogger()
            var log: OptimusLog? = null
            if (mlog is OptimusLog) {
                log = mlog
            }
            log?.flush(true)
        }
    }
}
