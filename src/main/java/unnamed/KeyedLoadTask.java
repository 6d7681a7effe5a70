package unnamed;

import io.reactivex.Flowable;

/**
 * 带有 key 的 Flowable（key 不会被保存）
 */
public abstract class KeyedLoadTask<K, T> extends Flowable<T> {

	/**
	 * key is accepted but never stored or used.
	 */
	public KeyedLoadTask(K key) {
	}

}
