/*
 * Forwards boundary signals to the main window subscriber at most once. The first onNext, onError
 * or onComplete sets done, and any later signal is dropped, except an error, which goes to
 * FlowablePlugins.onError.
 */
package unnamed;

import io.reactivex.internal.operators.flowable.FlowableWindowBoundarySupplier$WindowBoundaryMainSubscriber;

/**
 * @param <T> the window element type
 * @param <B> the boundary value type
 */
public final class WindowBoundaryInnerSubscriber<T, B> extends DisposableSubscriber<B> {

    public final FlowableWindowBoundarySupplier$WindowBoundaryMainSubscriber<T, B> mainSubscriber;

    public boolean done;

    public WindowBoundaryInnerSubscriber(FlowableWindowBoundarySupplier$WindowBoundaryMainSubscriber<T, B> mainSubscriber) {
        this.mainSubscriber = mainSubscriber;
    }

    @Override
    public void onNext(B t) {
        if (done) {
            return;
        }
        done = true;

        // Disposing after the first item cancels the boundary subscription, since one item is
        // enough to trigger innerNext.
        dispose();

        mainSubscriber.innerNext(this);
    }

    @Override
    public void onError(Throwable t) {
        if (done) {
            FlowablePlugins.onError(t);
            return;
        }
        done = true;

        mainSubscriber.innerError(t);
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        done = true;

        mainSubscriber.innerComplete();
    }
}
