/*
 * Holds selection keys in a growable array that the add and iteration paths read directly. Keys
 * are appended in arrival order, and iteration walks the first count slots. reset nulls the used
 * slots and sets count back to zero so the same array can be reused.
 */
package unnamed;

import java.nio.channels.SelectionKey;
import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class SelectionKeySet extends AbstractSet<SelectionKey> {
    public SelectionKey[] keys = new SelectionKey[1024];
    public int count;

    /**
     * Adds the given SelectionKey to the keys Set
     */
    @Override
    public boolean add(SelectionKey key) {
        // Null keys are refused and leave count unchanged.
        if (key == null) {
            return false;
        }
        keys[count++] = key;
        // The array grows as soon as the last slot is filled, so the next add always has room; the
        // 1024th key doubles capacity to 2048.
        if (count == keys.length) {
            grow();
        }
        return true;
    }

    public void reset() {
        clearFrom(0);
    }

    public void clearFrom(int from) {
        Arrays.fill(keys, from, count, null);
        count = 0;
    }

    @Override
    public boolean contains(Object o) {
        return false;
    }

    @Override
    public boolean remove(Object o) {
        return false;
    }

    @Override
    public Iterator<SelectionKey> iterator() {
        return new Iterator<SelectionKey>() {
            public int index;
            @Override
            public boolean hasNext() {
                // The iterator reads count live, so keys added during iteration are visited.
                return index < count;
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }

            @Override
            public SelectionKey next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return keys[index++];
            }
        };
    }

    @Override
    public int size() {
        return count;
    }

    public final void grow() {
        SelectionKey[] oldKeys = keys;
        keys = new SelectionKey[oldKeys.length << 1];
        // Only the first count entries are copied into the array of doubled size.
        System.arraycopy(oldKeys, 0, keys, 0, count);
    }
}
