/*
 * Route resolver fixed to the one primary and one fallback domain given at construction. Both
 * getters ignore the service type, and notifyComplete calls the callback at once on the calling
 * thread, ignoring the domain id.
 */
package unnamed;

public final class DualRouteHandler extends RouteResolver {
    public final DomainConfig primaryRoute;
    public final DomainConfig fallbackRoute;

    public DualRouteHandler(DomainConfig primaryRoute, DomainConfig fallbackRoute) {
        this.primaryRoute = primaryRoute;
        this.fallbackRoute = fallbackRoute;
    }

    @Override
    public DomainConfig getPrimaryRoute(String serviceType) {
        return primaryRoute;
    }

    @Override
    public DomainConfig getFallbackRoute(String serviceType) {
        return fallbackRoute;
    }

    @Override
    public void notifyComplete(String domainId, RouteCallback callback) {
        callback.onComplete();
    }
}
