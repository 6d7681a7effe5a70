/*
 * Immutable type constructor for a class descriptor, holding its type parameters and supertypes
 * behind read-only views. The descriptor serves as both the category and the type constructor, and
 * its fully qualified name is the string form.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class SimpleTypeConstructor extends AbstractType implements TypeDescriptor {
    public final ClassDescriptor typeConstructor;
    public final List<TypeParameter> typeParameters;
    public final Collection<KotlinType> supertypes;

    public SimpleTypeConstructor(ClassDescriptor typeConstructor, List<? extends TypeParameter> typeParameters,
                                 Collection<KotlinType> supertypes, Annotations2 annotations) {
        super(annotations);

        this.typeConstructor = typeConstructor;
        // Copied before wrapping, so later changes to the caller's list are not seen.
        this.typeParameters = Collections.unmodifiableList(new ArrayList<>(typeParameters));
        // Wrapped without a copy: a read-only view that still shows changes made through the
        // caller's collection.
        this.supertypes = Collections.unmodifiableCollection(supertypes);
    }

    @Override
    public ClassifierDescriptor getCategory() {
        return getTypeConstructor2();
    }

    @Override
    public Collection<KotlinType> getSupertypes2() {
        return supertypes;
    }

    @Override
    public Variance2 getProjectionKind() {
        return Variance2.Default.INSTANCE;
    }

    @Override
    public List<TypeParameter> getParameters() {
        return typeParameters;
    }

    @Override
    public String toString() {
        return DescriptorNames.getFqName(typeConstructor).asString();
    }

    @Override
    public ClassDescriptor getTypeConstructor2() {
        return typeConstructor;
    }

    @Override
    public boolean isInnerClass() {
        return true;
    }
}
