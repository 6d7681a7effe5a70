/*
 * Fans one listener call out to many observers. A dynamic proxy built for the listener interface
 * loops over a copy-on-write list, so observers may be added while a call is running without
 * disturbing that call.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Observer queue made as an anonymous subclass, new DefaultObserverQueue&lt;L&gt;() { }, so that
 * the listener interface L is known at run time: peek() gives one L that passes every call on to
 * all observers added so far, in the order they were added.
 */
public abstract class DefaultObserverQueue<T> implements ObserverQueue<T> {
    public final CopyOnWriteArrayList<T> observers = new CopyOnWriteArrayList<>();
    public final T dispatcher;

    @SuppressWarnings("unchecked")
    public DefaultObserverQueue() {
        // Reads L from the anonymous subclass's generic superclass; if the subclass does not fix L
        // as a concrete class, this cast fails.
        Class<?> type = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        dispatcher = (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Calls such as toString, equals and hashCode go to the queue itself, not to the
                // observers.
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(DefaultObserverQueue.this, args);
                }
                // Observer return values are dropped and null is returned, so listener methods
                // should return void. An exception thrown by one observer stops the loop for the
                // rest.
                for (T observer : observers) {
                    method.invoke(observer, args);
                }
                return null;
            }
        });
    }

    @Override
    public void add(T observer) {
        observers.add(observer);
    }

    @Override
    public T peek() {
        return dispatcher;
    }

    @Override
    public int size() {
        return observers.size();
    }
}
