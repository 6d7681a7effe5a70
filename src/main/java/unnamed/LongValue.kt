/*
 * Wraps a Long constant, typed through the module's built-ins and printed like 5.toLong().
 */
package unnamed

internal class LongValue(value: Long) : TypedConstant<Long>(value) {

    public override fun extractType(module: ModuleContext): DescriptorBase {
        return module.builtIns().longType()
    }

    public override fun toString(): String {
        return value.toString() + ".toLong()"
    }
}
