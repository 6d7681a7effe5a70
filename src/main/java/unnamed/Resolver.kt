/*
 * Resolves either a request or a target to a result, or to null.
 */
package unnamed

interface Resolver {
    fun resolve(resolve: ResolveRequest): ResolveResult?
    fun resolve(target: ResolveTarget): ResolveResult?
}
