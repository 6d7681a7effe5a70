/*
 * Static facade over FutureCanceller and RxHooks. Each method forwards its arguments unchanged and
 * returns the delegate's result, so callers depend on this class rather than on those helpers
 * directly.
 */
package unnamed;

import java.util.concurrent.Future;

public final class ObservableUtils {
    public static final void cancelFuture(FutureDisposable<?> s, Future<?> f) {
        FutureCanceller.cancelFuture(s, f);
    }

    public static final ConnectableFlowable wrapFlowable(Job source) {
        return RxHooks.wrapFlowable(source);
    }

    public static ConnectableFlowable wrapFlowable(Job source, int initType, Object extra) {
        return RxHooks.wrapFlowable(source, initType, extra);
    }

    public static final FlowableSubscriber wrapSubscriber(Job source, FlowableSubscriber subscriber) {
        return RxHooks.wrapSubscriber(source, subscriber);
    }
}
