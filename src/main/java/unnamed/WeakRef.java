/*
 * Exactly one field is filled, strong for a strong reference and weak otherwise, so nothing stops
 * a weak value from being collected.
 */
package unnamed;

import java.lang.ref.WeakReference;

/**
 * A reference that is either weak or strong, chosen when it is made; get() reads either.
 */
public class WeakRef<T> {
    public final WeakReference<T> weak;
    public final T strong;

    public WeakRef(T value, boolean strongly) {
        // For example, weakRef(x) leaves strong null and wraps x, so get returns null once x is
        // collected. strongRef(null) gives a reference whose get is always null.
        this.strong = strongly ? value : null;
        this.weak = strongly ? null : new WeakReference<>(value);
    }

    public static <T> WeakRef<T> strongRef(T value) {
        return new WeakRef<>(value, true);
    }

    public static <T> WeakRef<T> weakRef(T value) {
        return new WeakRef<>(value, false);
    }

    public boolean isStrong() {
        // This depends on which field the constructor filled, not on the value, so a strong
        // reference to null still reports true.
        return weak == null;
    }

    public T get() {
        return weak == null ? strong : weak.get();
    }
}
