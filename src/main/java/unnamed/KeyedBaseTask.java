package unnamed;

public abstract class KeyedBaseTask<K extends Object, T extends Object> extends al1<T> {

    /**
     * The key is accepted but not stored.
     */
    public KeyedBaseTask(K key) {
    }

}
