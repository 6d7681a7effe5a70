/*
 * Callback that receives the Disposable when a subscription starts.
 */
package unnamed;

import io.reactivex.disposables.Disposable;

public interface SubscribeListener {

    void onSubscribe(Disposable disposable);
}
