/*
 * Copies a collection into a read-only set that drops duplicates and keeps first-seen order.
 */
package unnamed;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class CollectionUtils {
    public static <T> Set<T> toUnmodifiableSet(Collection<T> src) {
        return Collections.unmodifiableSet(new LinkedHashSet<>(src));
    }
}
