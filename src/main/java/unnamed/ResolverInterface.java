package unnamed;

/**
 * Marker interface that declares nothing beyond what AddressResolver already provides.
 */
public interface ResolverInterface extends AddressResolver {
}
