package unnamed;

public final class SizedKey<T> extends SizedKeyBase<SizedKey<T>> {
    static {
        // The factory instance is created and dropped; it is never stored.
        new KeyFactory<SizedKey<Object>>() {
            @Override
            public SizedKey<Object> create(int index, String key) {
                return new SizedKey<>(index, key);
            }
        };
    }

    public SizedKey(int index, String key) {
        super(index, key);
    }
}
