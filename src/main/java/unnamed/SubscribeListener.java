package unnamed;

/**
 * Single callback handing over the Disposable of a new subscription.
 */
public interface SubscribeListener {

    void onSubscribe(Disposable disposable);
}
