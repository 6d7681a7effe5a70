package unnamed;

import java.util.Set;

/**
 * Class resolution takes a wb2 descriptor, property resolution a vb2.
 */
public interface DescriptorResolver {
    Set<String> getNames(wb2 descriptor);

    c82 resolveClass(wb2 descriptor);

    p72 resolveProperty(vb2 descriptor);
}
