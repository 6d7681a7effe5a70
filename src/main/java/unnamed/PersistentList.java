/*
 * Immutable singly linked list in which every operation returns a list that shares the unchanged
 * tail nodes. The shared EMPTY node (size 0, null head and tail) ends every list, and size is
 * counted once per node at construction. Itr walks nodes until it reaches a node of size 0.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class PersistentList<E> implements Iterable<E> {

    public static final PersistentList<Object> EMPTY = new PersistentList<>();

    public static class Itr<E> implements Iterator<E> {

        public PersistentList<E> node;

        public Itr(PersistentList<E> node) {
            this.node = node;
        }

        @Override
        public boolean hasNext() {
            return sizeOf(node) > 0;
        }

        @Override
        public E next() {
            E value = node.head;
            node = node.tail;
            return value;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    public static int sizeOf(PersistentList list) {
        return list.size;
    }

    @SuppressWarnings("unchecked")
    public static <E> PersistentList<E> empty() {
        return (PersistentList<E>) EMPTY;
    }

    public final int size;
    public final E head;
    public final PersistentList<E> tail;

    public PersistentList(E head, PersistentList<E> tail) {
        this.head = head;
        this.tail = tail;
        // Size is fixed when the node is built, so size() is O(1).
        size = tail.size + 1;
    }

    public PersistentList() {
        this.size = 0;
        this.head = null;
        this.tail = null;
    }

    public PersistentList<E> prepend(E element) {
        return new PersistentList<>(element, this);
    }

    /**
     * Removes only the first element equal to element. For example, removing b from [a,b,c] builds
     * a new a-node over the existing c-node. If nothing matches, each level gets back its own
     * tail, so the original list is returned.
     */
    public final PersistentList<E> remove(Object element) {
        if (size == 0) {
            return this;
        }
        if (head.equals(element)) {
            return tail;
        }
        PersistentList<E> result = tail.remove(element);
        return result == tail ? this : new PersistentList<>(head, result);
    }

    public PersistentList<E> removeAt(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException();
        }
        // Copies the nodes before index and shares everything after it.
        return index == 0 ? tail : new PersistentList<>(head, tail.removeAt(index - 1));
    }

    public int size() {
        return size;
    }

    public final PersistentList<E> nodeAt(int index) {
        // index == size is allowed and returns the empty end node, so iteratorAt(size) gives an
        // iterator whose hasNext is false.
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException();
        }

        if (index == 0) {
            return this;
        }

        return tail.nodeAt(index - 1);
    }

    @Override
    public Iterator<E> iterator() {
        return iteratorAt(0);
    }

    public final Iterator<E> iteratorAt(int index) {
        return new Itr<>(nodeAt(index));
    }

    public E get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException();
        }

        try {
            // The bounds check above makes sure the node reached here holds a real element.
            return iteratorAt(index).next();
        } catch (NoSuchElementException ignored) {
            throw new IndexOutOfBoundsException("Index: " + index);
        }
    }
}
