/*
 * Read-only view of a classifier's type shape: its constructor, descriptor, supertypes, type
 * parameters and inner-class flag. These are the values SubtypeChecker.areEqual compares.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.descriptors.ClassifierDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.types.KotlinType;
import kotlin.reflect.jvm.internal.impl.types.TypeConstructor;
import java.util.Collection;
import java.util.List;

public interface TypeDescriptor {
    TypeConstructor getTypeConstructor();

    ClassifierDescriptor getCategory();

    Collection<KotlinType> getSupertypes();

    boolean isInnerClass();

    List<TypeParameterDescriptor> getParameters();
}
