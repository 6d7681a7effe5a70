/*
 * Mutable single-value box that exposes get and set through two interfaces; it has no
 * synchronization.
 */
package unnamed;

public class ValueHolder2<T> implements ValueContainer<T>, ValueAccess<T> {
    public T value;
    
    public ValueHolder2(T value) {
        this.value = value;
    }
    
    @Override
    public T getValue() {
        return value;
    }
    
    @Override
    public void setValue(T value) {
        this.value = value;
    }
}
