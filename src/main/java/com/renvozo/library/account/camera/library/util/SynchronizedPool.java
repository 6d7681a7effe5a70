/*
 * Keeps up to a fixed number of reusable objects in an array that works as a stack, so acquire
 * returns the most recently released one. Acquire and release both lock the shared monitor object,
 * so the count and the slots stay consistent across threads.
 */
package com.renvozo.library.account.camera.library.util;

import androidx.core.util.Pools;

/**
 * 同步的对象池
 *
 * @param <T> 池中的对象
 */
public class SynchronizedPool<T> implements Pools.Pool<T> {
    public Object[] items;
    public int size;
    public Object lock = new Object();

    public SynchronizedPool(int maxPoolSize) {
        items = new Object[maxPoolSize];
    }

    public final boolean contains(T element) {
        for (int i = 0; i < size; i++) {
            // Compares by identity, not equals, so two equal but distinct objects can both be
            // pooled.
            if (items[i] == element) {
                return true;
            }
        }
        return false;
    }

    @Override
    public T acquire() {
        synchronized (lock) {
            if (size > 0) {
                // The top of the stack is at size minus one; the slot is cleared after reading so
                // the pool no longer holds a reference to an object it has handed out.
                final int lastPooledIndex = size - 1;
                T instance = (T) items[lastPooledIndex];
                items[lastPooledIndex] = null;
                size--;
                return instance;
            }
            return null;
        }
    }

    @Override
    public boolean release(T instance) {
        synchronized (lock) {
            // A repeated release of the same instance is refused so it can't be handed out twice;
            // a full pool also returns false.
            if (contains(instance)) {
                return false;
            }
            if (size < items.length) {
                items[size] = instance;
                size++;
                return true;
            }
            return false;
        }
    }
}
