/*
 * Resolves an unresolved InetSocketAddress by looking up its host name through the wrapped
 * InetAddress resolver, then pairing the found address with the original port. isResolvable is
 * true only for addresses that already hold an IP. close shuts down the wrapped resolver.
 */
package unnamed;

import java.net.InetAddress;
import java.net.InetSocketAddress;

public class InetSocketAddressResolver extends BaseResolver<InetSocketAddress> {
    public final AsyncResolver<InetAddress> resolver;

    public InetSocketAddressResolver(ResolverConfig resolverConfig, AsyncResolver<InetAddress> resolver) {
        super(resolverConfig, InetSocketAddress.class);
        this.resolver = resolver;
    }

    @Override
    public void close() {
        resolver.close();
    }

    @Override
    public boolean isResolvable(InetSocketAddress address) {
        return !address.isUnresolved();
    }

    @Override
    public void doResolve(final InetSocketAddress address, final SingleEmitter<InetSocketAddress> emitter) throws Exception {
        // The lookup is asynchronous and the emitter completes from the callback. A port such as
        // 443 is carried over unchanged, and a failed lookup passes its cause to the emitter.
        resolver.loadFuture(address.getHostName()).addCallback(new ResultCallback<InetAddress>() {
            @Override
            public void onResult(Result<InetAddress> result) throws Exception {
                if (result.isSuccess()) {
                    emitter.success(new InetSocketAddress(result.getResult(), address.getPort()));
                } else {
                    emitter.failure(result.getCause());
                }
            }
        });
    }
}
