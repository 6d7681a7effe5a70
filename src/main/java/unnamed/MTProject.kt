/*
 * Three constructor strings are read back through same-named functions; sourceId falls back to
 * empty text when omitted.
 */
package unnamed

/**
 * The app as a third party of YY: its source, source id and app key.
 */
class MTProject(private val source: String, private val appKey: String, private val sourceId: String = "") {
    fun source() = source

    fun sourceId() = sourceId

    fun appKey() = appKey
}
