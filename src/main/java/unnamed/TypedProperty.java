/*
 * A property that stores a ValueSerializer, passes that serializer's runtime class to the
 * superclass, and returns it from getDelegate.
 */
package unnamed;

public final class TypedProperty extends AbstractTypedProperty {
    public final ValueSerializer delegate;

    public TypedProperty(PropertyContainer container, TaskFuture field, String name, ValueSerializer delegate) {
        super(container, field, name, delegate.getClass());
        this.delegate = delegate;
    }

    @Override
    public ValueSerializer getDelegate() {
        return this.delegate;
    }
}
