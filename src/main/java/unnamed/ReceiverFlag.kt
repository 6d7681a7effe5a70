/*
 * Releases the Sound and always returns false to the caller.
 */
package unnamed

fun Sound.consume(): Boolean {
    release()
    return false
}
