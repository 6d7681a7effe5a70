/*
 * Holds one annotation as its annotation type, a map from argument names to constant values, and a
 * source element, and exposes them through the AnnotationDescriptor interface. The fully qualified
 * name is not stored. The interface's default implementation works it out from this instance on
 * each call. toString renders the annotation with fully qualified names in types.
 */
package unnamed;

import java.util.Map;

import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement;
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.AnnotationDescriptor;
import kotlin.reflect.jvm.internal.impl.name.FqName;
import kotlin.reflect.jvm.internal.impl.name.Name;
import kotlin.reflect.jvm.internal.impl.renderer.DescriptorRenderer;
import kotlin.reflect.jvm.internal.impl.resolve.constants.ConstantValue;
import kotlin.reflect.jvm.internal.impl.types.KotlinType;

public class AnnotationDescriptorImpl implements AnnotationDescriptor {
    public final KotlinType type;
    public final Map<Name, ConstantValue<?>> valueArguments;
    public final SourceElement source;

    @Override
    public FqName getFqName() {
        // Delegating to the interface's default logic means no separate name field has to be kept
        // in step with the type.
        return AnnotationDescriptor.DefaultImpls.getFqName(this);
    }

    @Override
    public KotlinType getType() {
        return this.type;
    }

    @Override
    public Map<Name, ConstantValue<?>> getAllValueArguments() {
        return this.valueArguments;
    }

    @Override
    public SourceElement getSource() {
        return this.source;
    }

    @Override
    public String toString() {
        return DescriptorRenderer.FQ_NAMES_IN_TYPES.renderAnnotation(this, null);
    }

    public AnnotationDescriptorImpl(KotlinType type, Map<Name, ConstantValue<?>> valueArguments, SourceElement source) {

        this.type = type;
        // The map reference is stored as given, so later changes by the caller show through
        // getAllValueArguments.
        this.valueArguments = valueArguments;
        this.source = source;
    }
}
