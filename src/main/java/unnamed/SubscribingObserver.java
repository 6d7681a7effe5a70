package unnamed;

public interface SubscribingObserver<T> extends StreamObserver<T> {

    @Override
    void onSubscribe(Disposable disposable);
}
