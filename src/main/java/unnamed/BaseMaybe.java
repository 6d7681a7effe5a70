/*
 * Base for single-value sources: subscribe checks the observer and passes it through the
 * RxJavaPlugins subscribe hook. It then hands the observer to the subclass's subscribeActual.
 * blockingGet subscribes a BlockingValue and waits on it for the result.
 */
package unnamed;

public abstract class BaseMaybe<T> implements ValueSource<T> {

    @Override
    public final void subscribe(SingleCallback<? super T> observer) {


        ObjectHelper.requireNonNull(observer, "observer is null");

        observer = RxJavaPlugins.onSubscribe(this, observer);

        ObjectHelper.requireNonNull(observer, "The RxJavaPlugins.onSubscribe hook returned a null MaybeObserver. Please check the handler provided to RxJavaPlugins.setOnMaybeSubscribe for invalid null returns. Further reading: https://github.com/ReactiveX/RxJava/wiki/Plugins");

        // A NullPointerException is rethrown unchanged; any other failure that throwIfFatal lets
        // through is wrapped as a NullPointerException with that failure as its cause.
        try {

            subscribeActual(observer);
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            Exceptions.throwIfFatal(e);
            NullPointerException npe = new NullPointerException("subscribeActual failed");
            npe.initCause(e);
            throw npe;
        }
    }

    public abstract void subscribeActual(SingleCallback<? super T> observer);

    public final T blockingGet() {
        BlockingValue<T> observer = new BlockingValue<T>();
        subscribe(observer);
        return observer.blockingGet();
    }
}
