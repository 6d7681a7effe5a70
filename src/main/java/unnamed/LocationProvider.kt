package unnamed

/**
 * Supplies the current location on demand; callers receive a non-null Location.
 */
interface LocationProvider {
    fun getLocation(): Location
}
