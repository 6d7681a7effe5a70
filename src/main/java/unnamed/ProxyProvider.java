/*
 * Declares one accessor whose declared result type is java.net.Proxy.
 */
package unnamed;

import java.net.Proxy;

public final class ProxyProvider {
    public Proxy getProxy() {
        throw null;
    }
}
