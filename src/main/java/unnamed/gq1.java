package unnamed;

/**
 * Maps each upstream item into another item.
 *
 * @param <T> the source value type
 * @param <U> the result value type
 */
public final class gq1<T, U> extends ko1<T, U> {

    public final gm1<? super T, ? extends U> b;

    public gq1(fl1<T> source, gm1<? super T, ? extends U> mapper) {
        super(source);
        this.b = mapper;
    }

    @Override
    public void subscribeActual(hl1<? super U> t) {
        a_3.subscribe(new a<>(t, b));
    }

    public static final class a<T, U> extends ym1<T, U> {

        public final gm1<? super T, ? extends U> f;

        public a(hl1<? super U> actual, gm1<? super T, ? extends U> mapper) {
            super(actual);
            this.f = mapper;
        }


        /**
         * Fusion modes: when e is non-zero, items are pulled through poll() instead. Only a null
         * signal is passed downstream here.
         */
        @Override
        public void onNext(T t) {
            // d is checked first so nothing is emitted after termination.
            if (d) {
                return;
            }

            if (e != 0) {
                a.onNext(null);
                return;
            }

            U v;

            try {
                v = f.apply(t);
                mm1.a(v, "The mapper function returned a null value.");
            } catch (Throwable ex) {
                // A mapper exception or a null result ends the stream through a(ex) instead of
                // being thrown to the upstream caller.
                a(ex);
                return;
            }
            a.onNext(v);
        }

        @Override
        public U poll() throws Exception {
            T t = c.poll();
            if (t == null) {
                return null;
            }
            // Fused path: mapper errors propagate to the caller of poll(). A null from the queue
            // means it is empty, not a mapped value.
            U v = f.apply(t);
            mm1.a(v, "The mapper function returned a null value.");
            return v;
        }

        @Override
        public int requestFusion(int mode) {
            return a(mode);
        }
    }
}
