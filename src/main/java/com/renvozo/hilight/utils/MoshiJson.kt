/*
 * Wraps one Moshi instance, reached through a lazily created singleton, to turn beans, lists and
 * maps into JSON strings and back. Because MsgEntityAdapter is registered on that Moshi, every
 * MTMsgEntity is read and written in the FlutterMsgEntity shape, with ids and timestamps carried
 * as strings. fromJsonSafe, fromMap and fromJson2 return null when parsing fails. fromJson,
 * listFromJson and mapFromJson let Moshi's exceptions reach the caller.
 */
package com.renvozo.hilight.utils

import com.renvozo.hilight.data.entity.FlutterMsgEntity
import com.renvozo.hilight.data.entity.MTMsgEntity
import com.renvozo.hilight.data.entity.SessionEntity
import com.renvozo.hilight.data.entity.SimpleUser
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType

class MoshiJson private constructor() {



    /**
     * Registering MsgEntityAdapter here affects every adapter this Moshi builds, so MTMsgEntity
     * inside lists and maps is converted too.
     */
    private val mMoshi = Moshi.Builder().add(MsgEntityAdapter()).build()

    fun <T> fromJsonSafe(json: String, type: Class<T>): T? {
        return try{
            // lenient() accepts JSON that is not strict. Any exception, such as malformed input or
            // a type Moshi has no adapter for, is swallowed and becomes null.
            mMoshi.adapter(type).lenient().fromJson(json)
        }catch (e: Exception){
            null
        }
    }


    fun <T> listFromJson(json: String, type: Class<T>): List<T>? {
        val listType = Types.newParameterizedType(List::class.java, type)
        // Not lenient and not guarded, so malformed JSON throws, while the JSON literal null gives
        // null.
        return mMoshi.adapter<List<T>>(listType).fromJson(json)
    }


    /**
     * json转对象
     */
    fun <T> fromJson(json: String,type: Class<T>): T? {
        val adapter: JsonAdapter<T?> = mMoshi.adapter(type)
        return adapter.fromJson(json)
    }

    /**
     * bean转json
     */
    fun toJson(bean: Any): String {
        return mMoshi.adapter(bean.javaClass).toJson(bean)
    }

    /**
     * list<T>转json
     */
    fun listToJson(list: List<Any>): String {
        // Elements are declared as Any, so Moshi's Object adapter is used rather than one bound to
        // a single element class.
        val listType = Types.newParameterizedType(MutableList::class.java, Any::class.java)
        return mMoshi.adapter<List<Any>>(listType).toJson(list)
    }

    /**
     *  map<K,Y>
     */
    fun <K, Y> mapFromJson(json: String, keyType: Class<K>, valueType: Class<Y>): Map<K, Y>? {
        val mapType = Types.newParameterizedType(Map::class.java, keyType, valueType)
        return mMoshi.adapter<Map<K, Y>>(mapType).fromJson(json)
    }

    fun <K, Y> mapToJson(map: Map<K, Y>): String {
        val mapType: ParameterizedType =
            Types.newParameterizedType(Map::class.java, Any::class.java, Any::class.java)
        // Keys and values are likewise typed as Any, whatever K and Y are at the call site.
        return mMoshi.adapter<Map<K, Y>>(mapType).toJson(map)
    }

    /**
     * Round-trips through a JSON string, so map keys and values must be serialisable with the Any
     * adapter and must match the target's field names; a map that doesn't fit gives null.
     */
    fun <K, Y, T> fromMap(map: Map<K, Y>, type: Class<T>): T? {
        return fromJsonSafe(mapToJson(map), type)
    }

    fun toJson2(bean: Any): String = toJson(bean)

    fun <T> fromJson2(json: String, type: Class<T>): T? = fromJsonSafe(json, type)

    companion object {
        val instance: MoshiJson by lazy {
            MoshiJson()
        }
        // The JvmName annotations keep this getter and the two functions below from sharing JVM
        // signatures with the instance getter and with each other.
        val instanceLazy: MoshiJson @JvmName("instanceLazyValue") get() = instance
        @JvmName("instanceLazyFun")
        fun getInstanceLazy(): MoshiJson = instance
        @JvmName("instanceFun")
        fun getInstance(): MoshiJson = instance
    }



    /**
     * Moshi reads JSON into FlutterMsgEntity and passes it to the FromJson method. On writing, the
     * ToJson result is serialised, so FlutterMsgEntity is the wire format for MTMsgEntity.
     */
    class MsgEntityAdapter {

        @FromJson
        fun fromJson(entity: FlutterMsgEntity?): MTMsgEntity? {
            if (entity == null) return null

            // toLong throws NumberFormatException on text that is not numeric. Inside fromJsonSafe
            // this becomes null, elsewhere it propagates. For example, "42" gives 42L.
            val id = entity.contacts.uid.toLong()
            val user = SimpleUser(uid = id, name = entity.contacts.name, avatar = entity.contacts.avatar)
            // conversationId is never read from JSON. It is rebuilt from the contact uid, so it
            // comes back after toJson drops it.
            val sessionId = SessionEntity.buildSessionKey(user.uid)
            return MTMsgEntity(
                messageId = entity.messageId.toLong(),
                contacts = user,
                senderId = entity.senderId.toLong(),
                receiverId = entity.receiverId.toLong(),
                conversationId = sessionId,
                type = entity.type,
                createAt = entity.createAt?.toLong(),
                content = entity.content,
                sendState = entity.sendState,
                isRead = entity.isRead,
                width = entity.width,
                height = entity.height,
                localId = entity.localId,
                ext = entity.ext
            )
        }


        @ToJson
        fun toJson(entity: MTMsgEntity?): FlutterMsgEntity? {
            if (entity == null) return null
            // Long ids become decimal strings, for example 42L gives "42". A null createAt stays
            // null.
            return FlutterMsgEntity(
                messageId = entity.messageId.toString(),
                contacts = FlutterMsgEntity.Contact(uid = entity.contacts.uid.toString(), name = entity.contacts.name, avatar = entity.contacts.avatar),
                senderId = entity.senderId.toString(),
                receiverId = entity.receiverId.toString(),
                type = entity.type,
                createAt = entity.createAt?.toString(),
                content = entity.content,
                sendState = entity.sendState,
                isRead = entity.isRead,
                width = entity.width,
                height = entity.height,
                localId = entity.localId,
                ext = entity.ext
            )
        }
    }
}
