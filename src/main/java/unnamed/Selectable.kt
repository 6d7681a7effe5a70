/*
 * A Target that can point to another Target and reports whether it is active.
 */
package unnamed

interface Selectable : Target {
    fun getTarget(): Target?

    fun isActive(): Boolean
}
