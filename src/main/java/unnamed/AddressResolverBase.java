/*
 * Base class for Netty address resolvers that accept only one SocketAddress subtype, fixed at
 * construction and checked through the type matcher. resolve screens each address first. It then
 * either completes at once or hands the address to the subclass's doResolve with a promise from
 * the executor. Subclasses supply only doResolve and isResolvable.
 */
package unnamed;

import java.net.SocketAddress;
import java.nio.channels.UnsupportedAddressTypeException;

import io.netty.resolver.AddressResolver;
import io.netty.util.concurrent.EventExecutor;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.Promise;

public abstract class AddressResolverBase<T extends SocketAddress> implements AddressResolver<T> {
    public final EventExecutor executor;
    public final TypeMatcher typeMatcher;

    public AddressResolverBase(EventExecutor executor, Class<? extends T> type) {
        // A null executor is rejected here, so every later future and promise has an executor to
        // come from.
        Preconditions2.requireNonNull(executor, "executor");
        this.executor = executor;
        this.typeMatcher = TypeMatcher.of(type);
    }

    public EventExecutor getExecutor() {
        return executor;
    }

    @Override
    public final Future<T> resolve(SocketAddress address) {
        Preconditions2.requireNonNull(address, "address");
        if (!isSupported(address)) {
            return getExecutor().newFailedFuture(new UnsupportedAddressTypeException());
        }

        if (isResolved(address)) {
            return executor.newSucceededFuture((T) address);
        }

        try {
            Promise<T> promise = getExecutor().newPromise();
            doResolve((T) address, promise);
            return promise;
        } catch (Exception e) {
            return getExecutor().newFailedFuture(e);
        }
    }

    @Override
    public final boolean isResolved(SocketAddress address) {
        if (!isSupported(address)) {
            // Address type not supported by the resolver
            throw new UnsupportedAddressTypeException();
        }

        return isResolvable((T) address);
    }

    @Override
    public boolean isSupported(SocketAddress address) {
        return typeMatcher.matches(address);
    }

    public abstract void doResolve(T unresolvedAddress, Promise<T> promise) throws Exception;

    public abstract boolean isResolvable(T address);

}
