package unnamed

import android.content.Context
import com.tencent.mmkv.MMKV

class MMKVUtils {

    companion object {

        /**
         * Must run before any getMmkv call.
         */
        fun init(context: Context) {
            MMKV.a(context)
        }

        /**
         * A null name opens the default instance and ignores the mode and key arguments.
         */
        fun getMmkv(name: String? = null, multiProcessModel: Int = 1, key: String? = null): MMKV {
            return if (name == null) {
                MMKV.a()
            } else {
                //GlobalMultiTab 表固定使用模式2
                MMKV.a(name, if (name == "GlobalMultiTab") 2 else multiProcessModel, key)
            }
        }

        fun putString(tableName: String, key: String, value: String?) {
            // Each put and get resolves the table again by name with the default mode and no key.
            getMmkv(tableName).b(key, value)
        }


        fun putBoolean(tableName: String, key: String, value: Boolean) {
            getMmkv(tableName).b(key, value)
        }

        fun putInt(tableName: String, key: String, value: Int) {
            getMmkv(tableName).b(key, value)
        }

        fun putLong(tableName: String, key: String, value: Long) {
            getMmkv(tableName).b(key, value)
        }

        fun getBoolean(tableName: String, key: String, value: Boolean): Boolean = getMmkv(tableName).a(key, value)

        /**
         * -1 is returned when the key is missing unless another default is given.
         */
        fun getInt(tableName: String, key: String, value: Int = -1): Int = getMmkv(tableName).a(key, value)

        fun getLong(tableName: String, key: String, value: Long): Long = getMmkv(tableName).a(key, value)

        /**
         * Returns null when the key is missing.
         */
        fun getString(tableName: String, key: String): String? = getMmkv(tableName).a(key, null as String?)

        fun getStringOrDefault(tableName: String, key: String, defValue: String): String = getMmkv(tableName).a(key, defValue)

    }
}
