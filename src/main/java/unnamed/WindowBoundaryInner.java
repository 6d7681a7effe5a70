/*
 * Inner subscriber that forwards boundary signals to the parent window operator. The done flag
 * stops delivery after the first terminal signal, and later errors go to RxErrorHandler.
 */
package unnamed;

import io.reactivex.internal.operators.flowable.FlowableWindowBoundary$WindowBoundaryMainSubscriber;

public final class WindowBoundaryInner<T, B> extends DisposableSubscriber<B> {
    public final FlowableWindowBoundary$WindowBoundaryMainSubscriber<T, B> parent;

    public boolean done;

    public WindowBoundaryInner(FlowableWindowBoundary$WindowBoundaryMainSubscriber<T, B> parent) {
        this.parent = parent;
    }

    @Override
    public void onNext(B t) {
        // done is set only by onError or onComplete, so items are forwarded until one of those
        // arrives.
        if (done) {
            return;
        }
        parent.innerNext();
    }

    @Override
    public void onError(Throwable t) {
        if (done) {
            RxErrorHandler.onError(t);
            return;
        }
        done = true;
        parent.innerError(t);
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        done = true;
        parent.innerComplete();
    }
}
