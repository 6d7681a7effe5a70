/*
 * A type projection that pairs a KotlinType with a Variance and is never a star projection. The
 * one-argument constructor uses INVARIANT. Both values are final and are returned as given.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.types.Variance;

public class TypeProjection2 extends TypeProjectionBase {
    public final Variance variance;
    public final KotlinType type;

    public TypeProjection2(Variance variance, KotlinType type) {
        this.variance = variance;
        this.type = type;
    }

    public TypeProjection2(KotlinType type) {
        this(Variance.INVARIANT, type);
    }

    @Override
    public KotlinType getType() {
        return this.type;
    }

    @Override
    public Variance getProjectionKind() {
        return this.variance;
    }

    @Override
    public boolean isStarProjection() {
        return false;
    }
}
