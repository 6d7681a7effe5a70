/*
 * A ValueNode whose toString prefixes the value with {Transient}; the one-argument constructor
 * passes a null TypedProvider.
 */
package unnamed;

public class TransientNode extends ValueNode {

    public TransientNode(KotlinType type) {
        this(type, (TypedProvider) null);
    }

    public TransientNode(KotlinType type, TypedProvider typedProvider) {
        super(type, typedProvider);
    }

    @Override
    public String toString() {
        return "{" + "Transient" + "} : " + getValue();
    }
}
