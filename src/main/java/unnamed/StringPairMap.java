/*
 * Base for iterable string-pair maps whose toString hands the class, entry iterator and size to
 * EntryFormatter; loading the class first runs StringPairMapSetup.init.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public abstract class StringPairMap implements Iterable<Map.Entry<String, String>> {
    static {
        StringPairMapSetup.init();
    }

    @Override
    public String toString() {
        return EntryFormatter.format(getClass(), entryIterator(), size());
    }

    public abstract Iterator<Map.Entry<CharSequence, CharSequence>> entryIterator();

    public abstract int size();
}
