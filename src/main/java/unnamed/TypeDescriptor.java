package unnamed;

import java.util.Collection;
import java.util.List;

public interface TypeDescriptor {
    /**
     * Describes a type: its constructor, supertypes and parameters.
     */
    TypeConstructor getTypeConstructor();

    ClassifierDescriptor getCategory();

    Collection<KotlinType> getSupertypes();

    boolean isInnerClass();

    List<TypeParameter> getParameters();
}
