package unnamed

/**
 * Reads numbers that arrive from Flutter as Int, Long, Double or text.
 */
object ConvertUtil {

    @JvmStatic
    fun toIntOrDefault(value: Any?, default: Int = 0): Int = when (value) {
        is Number -> value.toInt()
        is String -> value.toIntOrNull() ?: default
        else -> default
    }
}
