/*
 * Netty AbstractConstant subclass identified by an index and a name. The static initializer
 * defines a ConstantPool whose newConstant builds SizedKey objects from those two values.
 */
package unnamed;

import io.netty.util.AbstractConstant;
import io.netty.util.ConstantPool;

public final class SizedKey<T> extends AbstractConstant<SizedKey<T>> {
    static {
        new ConstantPool<SizedKey<Object>>() {
            @Override
            public SizedKey<Object> newConstant(int index, String key) {
                return new SizedKey<>(index, key);
            }
        };
    }

    public SizedKey(int index, String key) {
        super(index, key);
    }
}
