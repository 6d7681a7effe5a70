package unnamed;

public final class ObservableWrapper<T> extends ko1<T, T> {

    public ObservableWrapper(al1<T> source) {
        super(source);
    }

    @Override
    public void subscribeActual(hl1<? super T> observer) {
        // Each observer is wrapped in a new ns1 before subscribing to a_3.
        a_3.subscribe(new ns1<>(observer));
    }
}
