/*
 * Keeps up to a fixed number of reusable objects in an array used as a stack, so acquire hands
 * back the most recently released instance. Both acquire and release hold the shared lock object
 * while they change the array and the count.
 */
package com.renvozo.library.camera.util;

import androidx.core.util.Pools;

public class SynchronizedPool<T> implements Pools.Pool<T>
{
  public final Object[] elements;
  public final Object lock = new Object();
  public int size;
  
  public SynchronizedPool(int maxPoolSize)
  {
    if (maxPoolSize <= 0) {
      throw new IllegalArgumentException("The max pool size must be > 0");
    }
    this.elements = new Object[maxPoolSize];
  }
  
  /**
   * Compares by identity over the first size slots, so two equal but distinct objects both count
   * as absent. release calls this while holding the lock.
   */
  public final boolean contains(T instance)
  {
    for (int i = 0; i < this.size; i++) {
      if (this.elements[i] == instance) {
        return true;
      }
    }
    return false;
  }
  
  @Override
  public T acquire()
  {
    synchronized (this.lock)
    {
      if (this.size > 0)
      {
        int i = this.size - 1;
        Object instance = this.elements[i];
        this.elements[i] = null;
        this.size -= 1;
        return (T)instance;
      }
      return null;
    }
  }
  
  public Object getLock()
  {
    return this.lock;
  }
  
  @Override
  public boolean release(T instance)
  {
    synchronized (this.lock)
    {
      // the same instance may not be pooled twice
      if (contains(instance)) {
        return false;
      }
      if (this.size < this.elements.length)
      {
        this.elements[this.size] = instance;
        this.size += 1;
        return true;
      }
      return false;
    }
  }
}
