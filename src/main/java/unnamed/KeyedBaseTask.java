/*
 * Abstract RxJava Observable base whose constructor accepts a key and discards it.
 */
package unnamed;

import io.reactivex.Observable;

public abstract class KeyedBaseTask<K extends Object, T extends Object> extends Observable<T> {

    public KeyedBaseTask(K key) {
    }

}
