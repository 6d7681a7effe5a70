package unnamed;

import java.net.SocketAddress;
import java.nio.channels.UnsupportedAddressTypeException;

public abstract class AddressResolverBase<T extends SocketAddress> implements AddressResolver<T> {
    public final TaskFuture executor;
    public final TypeMatcher typeMatcher;

    public AddressResolverBase(TaskFuture executor, Class<? extends T> type) {
        Preconditions2.requireNonNull(executor, "executor");
        this.executor = executor;
        this.typeMatcher = TypeMatcher.of(type);
    }

    public TaskFuture getExecutor() {
        return executor;
    }

    @Override
    public final AsyncResult<T> resolve(SocketAddress address) {
        Preconditions2.requireNonNull(address, "address");
        if (!isSupported(address)) {
            return getExecutor().failure(new UnsupportedAddressTypeException());
        }

        if (isResolved(address)) {
            return executor.success((T) address);
        }

        try {
            ResultPromise<T> promise = getExecutor().newPromise();
            doResolve((T) address, promise);
            return promise;
        } catch (Exception e) {
            return getExecutor().failure(e);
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

    public abstract void doResolve(T unresolvedAddress, ResultPromise<T> promise) throws Exception;

    public abstract boolean isResolvable(T address);

}
