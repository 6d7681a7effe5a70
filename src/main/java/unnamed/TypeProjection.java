/*
 * Value semantics for type projections: equality, hashing and text are all built from the
 * subclass's isStarProjection, getVariance and getType.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.types.Variance;

public abstract class TypeProjection implements ProjectionType {
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof ProjectionType)) {
            return false;
        } else {
            ProjectionType that = (ProjectionType)o;
            return this.isStarProjection() != that.isStarProjection() ? false : (this.getVariance() != that.getVariance() ? false : this.getType().equals(that.getType()));
        }
    }

    public int hashCode() {
        int result = this.getVariance().hashCode();
        // Star projections use 17 in place of the type's hash; since equality also requires
        // matching star flags and variances, equal projections still hash alike.
        result = 31 * result + (this.isStarProjection() ? 17 : this.getType().hashCode());
        return result;
    }

    public String toString() {
        if (this.isStarProjection()) {
            return "*";
        } else {
            // Invariant projections print only the type; others print the variance, a space, then
            // the type.
            return this.getVariance() == Variance.INVARIANT ? this.getType().toString() : this.getVariance() + " " + this.getType();
        }
    }
}
