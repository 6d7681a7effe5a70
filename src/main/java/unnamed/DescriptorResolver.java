package unnamed;

import java.util.Set;

import kotlin.reflect.jvm.internal.impl.name.FqName;

/**
 * Class resolution takes an FqName, property resolution a vb2.
 */
public interface DescriptorResolver {
    Set<String> getNames(FqName descriptor);

    c82 resolveClass(FqName descriptor);

    p72 resolveProperty(vb2 descriptor);
}
