/*
 * Static helpers around MMKV; init must run before any table is opened. Each put and get resolves
 * its table by name on every call through getMmkv, using the default process mode 1 and no crypt
 * key. Reads return the supplied default when a key is absent.
 */
package unnamed

import android.content.Context
import com.tencent.mmkv.MMKV

class MMKVUtils {

    companion object {

        fun init(context: Context) {
            MMKV.initialize(context)
        }

        /**
         * A null name returns the default instance and ignores the mode and key arguments. The
         * name "GlobalMultiTab" always gets mode 2, so getMmkv("GlobalMultiTab", 1) still opens it
         * with 2.
         */
        fun getMmkv(name: String? = null, multiProcessModel: Int = 1, key: String? = null): MMKV {
            return if (name == null) {
                MMKV.defaultMMKV()
            } else {
                //GlobalMultiTab 表固定使用模式2
                MMKV.mmkvWithID(name, if (name == "GlobalMultiTab") 2 else multiProcessModel, key)
            }
        }

        fun putString(tableName: String, key: String, value: String?) {
            getMmkv(tableName).encode(key, value)
        }


        fun putBoolean(tableName: String, key: String, value: Boolean) {
            getMmkv(tableName).encode(key, value)
        }

        fun putInt(tableName: String, key: String, value: Int) {
            getMmkv(tableName).encode(key, value)
        }

        fun putLong(tableName: String, key: String, value: Long) {
            getMmkv(tableName).encode(key, value)
        }

        fun getBoolean(tableName: String, key: String, value: Boolean): Boolean = getMmkv(tableName).decodeBool(key, value)

        /**
         * Returns -1 for a missing key unless the caller passes another default.
         */
        fun getInt(tableName: String, key: String, value: Int = -1): Int = getMmkv(tableName).decodeInt(key, value)

        fun getLong(tableName: String, key: String, value: Long): Long = getMmkv(tableName).decodeLong(key, value)

        /**
         * Returns null when the key is absent.
         */
        fun getString(tableName: String, key: String): String? = getMmkv(tableName).decodeString(key, null)

        fun getStringOrDefault(tableName: String, key: String, defValue: String): String = getMmkv(tableName).decodeString(key, defValue)

    }
}
