/*
 * Names netty's AddressResolver contract here without adding any members of its own.
 */
package unnamed;

import io.netty.resolver.AddressResolver;

public interface ResolverInterface extends AddressResolver {
}
