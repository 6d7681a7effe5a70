/*
 * Builds account log entries and passes them to a sink. Callers format the message text with the
 * static helpers, then call the companion report. That method packs the level, sense, field, path
 * and text into a JSONObject under the KEY_ constants. It then hands the object, with LOG_TAG, to
 * the instance AccountSdk.getAccountLogReport returns. The enums supply the string codes written
 * into that JSON.
 */
package com.renvozo.library.account.open

import androidx.annotation.Keep
import java.io.PrintWriter
import java.io.StringWriter
import org.json.JSONObject
import unnamed.AccountSdk

/**
 * @see AccountSdk.getAccountLogReport
 */
@Keep
abstract class AccountLogReport {

    /**
     * Receives each packed entry; tag is whatever LOG_TAG held at the moment report ran.
     */
    abstract fun report(level: Level, tag: String, json: JSONObject)

    //region 日志级别
    enum class Level(val value: String) {
        D("D"),
        I("I"),
        W("W"),
        E("E"),
    }
    //endregion

    //region 错误类型
    enum class Sense(val value: String) {
        LOGIN("login"),
        REGISTER("register"),
        VERIFY("verify"),
        /**
         * The JSON gets "gson_opt" here, not the constant's own name.
         */
        INVALID_DATA("gson_opt")
    }
    //endregion

    //region 错误字段
    enum class Field(val value: String) {
        ERROR_INFO("error_info"),//错误信息
        ARGS_VALUE("args_value"),//输入参数
        DEBUG_INFO("debug_info"),//调试信息
    }
    //endregion

    companion object {

        /**
         * Mutable and exposed as a plain Java field, so any caller can reassign it and later
         * reports carry the new tag.
         */
        @JvmField
        var LOG_TAG = "MTAccount"

        const val KEY_SENSE = "sense"
        const val KEY_FIELD = "field"
        const val KEY_PATH = "path"
        const val KEY_LOG = "content"
        const val KEY_LEVEL = "level"

        /**
         * @param throwable 捕获的异常
         */
        @JvmStatic
        fun convert2String(throwable: Throwable?): String {
            // A null throwable skips the block, and orEmpty turns the null result into an empty
            // string.
            return throwable?.run {
                val writer = StringWriter()
                val printWriter = PrintWriter(writer)
                // Writes the whole stack trace, causes included, into the StringWriter's buffer.
                printStackTrace(printWriter)
                writer.buffer.toString()
            }.orEmpty()
        }

        /**
         * @param content json字符串转换失败解析的内容
         */
        @JvmStatic
        fun fromJsonError(content: String): String {
            return "fromJson error:$content"
        }

        /**
         * @param code 网络异常的code
         */
        @JvmStatic
        fun httpCodeError(code: Int): String {
            return "http code is not 200:$code"
        }

        /**
         * 上报日志统一入口
         */
        @JvmStatic
        fun report(level: Level, sense: Sense, field: Field, path: String, log: String) {
            val jsonObject = JSONObject()
            jsonObject.put(KEY_SENSE, sense.value)
            jsonObject.put(KEY_FIELD, field.value)
            jsonObject.put(KEY_PATH, path)
            jsonObject.put(KEY_LOG, log)
            jsonObject.put(KEY_LEVEL, level.value)
            // Each call builds a new JSONObject, so entries never share state.
            AccountSdk.getAccountLogReport().report(level, LOG_TAG, jsonObject)
        }
    }
}
