/*
 * Immutable indexed container over a PersistentNode tree: reads go to the node, and set returns a
 * vector over the updated node.
 */
package unnamed;

public final class PersistentVector<V> {
    public final PersistentNode<V> tree;
    public static final PersistentVector<Object> EMPTY = new PersistentVector<>(PersistentNode.f);

    public PersistentVector(PersistentNode<V> tree) {
        this.tree = tree;
    }

    public static <V> PersistentVector<V> empty() {
        return (PersistentVector<V>) EMPTY;
    }

    /**
     * Returns this when the given node is the same object, so no new wrapper is created.
     */
    public final PersistentVector<V> withTree(PersistentNode<V> node) {
        if (node == this.tree)
            return this;
        return new PersistentVector<>(node);
    }

    public V get(int i) {
        return tree.a(i);
    }

    public PersistentVector<V> set(int i, V value) {
        return withTree(tree.a(i, value));
    }
}
