/*
 * Holds version requirements read from a ProtoBuf table and looks them up by index. An index out
 * of range gives null instead of throwing.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf

internal class VersionRequirements private constructor(private val requirements: List<ProtoBuf.VersionRequirement>) {

    fun getRequirement(index: Int): ProtoBuf.VersionRequirement? {
        return requirements.getOrNull(index)
    }

    companion object {

        private val EMPTY = VersionRequirements(emptyList())

        fun getEmpty(): VersionRequirements {
            return EMPTY
        }

        fun create(table: ProtoBuf.VersionRequirementTable): VersionRequirements {
            // A table with zero requirements maps to the shared EMPTY instance rather than a new
            // object.
            return if (table.requirementCount == 0) {
                getEmpty()
            } else VersionRequirements(table.requirementList)
        }
    }
}
