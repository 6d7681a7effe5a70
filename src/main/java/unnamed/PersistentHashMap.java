/*
 * Immutable hash map built from a persistent vector of buckets, each bucket a persistent list of
 * key-value entries. Reads fetch the bucket for the key's hashCode and walk it, comparing keys
 * with equals; put builds a new map that shares the old vector through set and leaves the receiver
 * unchanged. The size is recomputed on each put from the length of the bucket it replaces.
 */
package unnamed;

import kotlin.reflect.jvm.internal.pcollections.MapEntry;

/**
 * HashMap-like persistent, immutable map
 */
public final class PersistentHashMap<K, V> {
    public final PersistentVector<PersistentList<MapEntry<K, V>>> root;
    public final int size;

    @SuppressWarnings("unchecked")
    public static <K, V> PersistentHashMap<K, V> empty() {
        return (PersistentHashMap<K, V>) EMPTY;
    }

    public PersistentHashMap(PersistentVector<PersistentList<MapEntry<K, V>>> root, int size) {
        this.root = root;
        this.size = size;
    }

    /**
     * Return the corresponding value of the given {@code key} or {@code null} if not found.
     */
    public V get(Object key) {
        // A null key throws NullPointerException here.
        int hash = key.hashCode();
        PersistentList<MapEntry<K, V>> bucket = getBucket(hash);
        while (bucket != null && bucket.size() > 0) {
            MapEntry<K, V> entry = bucket.first;
            if (entry.key.equals(key)) {
                return entry.value;
            }
            bucket = bucket.tail;
        }
        return null;
    }

    /**
     * Return new map with the given {@code key} associated with specified {@code value}.
     */
    public PersistentHashMap<K, V> put(K key, V value) {
        int hash = key.hashCode();
        PersistentList<MapEntry<K, V>> bucket = getBucket(hash);
        // Size example: a bucket of 2 that holds key shrinks to 1 and grows back to 2, so size is
        // unchanged; a bucket of 2 without key grows to 3 and size rises by one.
        int oldSize = bucket.size();
        int index = indexOf(bucket, key);
        if (index != -1) {
            bucket = bucket.removeAt(index);
        }
        // Prepending after the removal keeps one entry per key in the bucket, with the newest at
        // the head.
        bucket = bucket.prepend(new MapEntry<>(key, value));
        PersistentVector<PersistentList<MapEntry<K, V>>> newRoot = root.set(hash, bucket);
        return new PersistentHashMap<>(newRoot, size - oldSize + bucket.size());
    }

    public final PersistentList<MapEntry<K, V>> getBucket(int hash) {
        PersistentList<MapEntry<K, V>> bucket = root.get(hash);
        // Slots never written come back null and are treated as an empty bucket.
        if (bucket == null) {
            bucket = PersistentList.empty();
        }
        return bucket;
    }

    public static <K, V> int indexOf(PersistentList<MapEntry<K, V>> bucket, Object key) {
        // Counts from the bucket head and returns the position of the first entry whose key equals
        // key, or -1.
        int index = 0;
        while (bucket != null && bucket.size() > 0) {
            if (bucket.first.key.equals(key)) {
                return index;
            }
            bucket = bucket.tail;
            index++;
        }
        return -1;
    }

    // Cast {@link #EMPTY} to any type to avoid unnecessary instantiations
    public static final PersistentHashMap<Object, Object> EMPTY =
            new PersistentHashMap<>(PersistentVector.<PersistentList<MapEntry<Object, Object>>>empty(), 0);
}
