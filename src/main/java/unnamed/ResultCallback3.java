/*
 * Combines a web view value callback with an RxJava Disposable, so one object can receive a result
 * and also be disposed.
 */
package unnamed;

import android.webkit.ValueCallback;

import io.reactivex.disposables.Disposable;

public interface ResultCallback3<T> extends ValueCallback<T>, Disposable
{
}
