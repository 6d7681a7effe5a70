/*
 * Immutable holder pairing a value with a time and its TimeUnit. Equality compares all three, and
 * the value may be null.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

import io.reactivex.internal.functions.ObjectHelper;

public final class Timed<T> {

    public final TimeUnit unit;
    public final T value;
    public final long time;

    public Timed(T value, long time, TimeUnit unit) {
        this.value = value;
        this.time = time;
        // A null unit throws a NullPointerException with "unit is null".
        this.unit = ObjectHelper.requireNonNull(unit, "unit is null");
    }

    public T getValue() {
        return value;
    }

    public long getTime() {
        return time;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof Timed) {
            Timed<?> that = (Timed<?>) other;
            // The values are compared null-safely, so two nulls are equal.
            return ObjectHelper.equals(value, that.value)
                    && time == that.time
                    && ObjectHelper.equals(unit, that.unit);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int hash = value != null ? value.hashCode() : 0;
        final long time = this.time;
        // The long time is folded into an int, e.g. time 5 gives 5 ^ 0 = 5.
        hash = hash * 31 + (int) (time ^ (time >>> 31));
        hash = hash * 31 + unit.hashCode();
        return hash;
    }

    @Override
    public String toString() {
        return "Timed[time=" + time + ", unit=" + unit + ", value=" + value + "]";
    }
}
