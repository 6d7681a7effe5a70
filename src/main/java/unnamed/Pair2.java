package unnamed;

public final class Pair2<A,B> {

    public final A first;

    public final B second;

    public Pair2(A first, B second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Constructs a pair from the arguments.
     * @param <A> the first type
     * @param <B> the second type
     * @param first the first value
     * @param second the second value
     */
    public static <A, B> Pair2<A, B> of(A first, B second) {
        return new Pair2<>(first, second);
    }

    public A getFirst() {
        return first;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        // Requires the exact class rather than instanceof, so a pair never equals an instance of
        // any other class.
        if (Pair2.class != o.getClass()) {
            return false;
        }
        Pair2 pair2 = (Pair2) o;
        if (this.first == null) {
            if (pair2.first != null) {
                return false;
            }
        } else if (!this.first.equals(pair2.first)) {
            return false;
        }
        if (this.second == null) {
            return pair2.second == null;
        }
        return this.second.equals(pair2.second);
    }

    @Override
    public int hashCode() {
        // Null members hash as 0; for example, a first hash of 1 and a second hash of 2 give (1 +
        // 31) * 31 + 2 = 994.
        return (((this.first == null ? 0 : this.first.hashCode()) + 31) * 31) + (this.second == null ? 0 : this.second.hashCode());
    }
}
