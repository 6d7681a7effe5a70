/*
 * Both values are fixed at construction, and the two getters are the only way to read them.
 */
package unnamed

/**
 * The app's registration with YY's user database (UDB): its app id and key.
 */
class YYUDB(private val appId: String, private val appKey: String) {
    fun appId() = appId

    fun appKey() = appKey
}
