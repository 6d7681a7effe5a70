/*
 * Describes a function that could not be resolved, under the fixed name "<ERROR FUNCTION>" with
 * empty annotations and no source info. Every route that would derive a new descriptor returns
 * this same instance: the copy builder, substitute and copy. So the descriptor never changes,
 * whatever owner, name, types or modality a caller asks for. Queries are also fixed: getUserData
 * returns null for any key, setOverriddenDescriptors discards its input and isSuspend returns
 * false.
 */
package unnamed;

import java.util.Collection;
import java.util.List;

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.Modality;

public class ErrorFunctionDescriptor extends FunctionDescriptorImpl {
    public ErrorFunctionDescriptor(ClassDescriptor containingDeclaration, ErrorEntities.ResolutionContext context) {
        // The base constructor gets the containing class as owner, an empty annotation set, the
        // fixed error name, the DECLARATION kind and no source info. None of these can change
        // later through the overrides below.
        super(
                containingDeclaration,
                null,
                Annotations.Companion.empty(),
                Name.of("<ERROR FUNCTION>"),
                CallableMemberDescriptor.Kind.DECLARATION,
                SourceInfo.NONE
        );
    }

    @Override
    public FunctionDescriptor.Builder<? extends MemberDescriptor> newCopyBuilder() {
        // every builder step is ignored, building always yields this descriptor
        return new FunctionDescriptor.Builder<MemberDescriptor>() {
            // Returns the outer instance instead of building a new object, so an identity check
            // between the original and the "copy" holds.
            @Override
            public MemberDescriptor build() {
                return ErrorFunctionDescriptor.this;
            }

            // Each setter hands back the same builder and keeps nothing. A chain such as
            // setName(n).setReturnType(t).build() therefore still ends in this descriptor, with
            // its original name and types.
            @Override
            public FunctionDescriptor.Builder<MemberDescriptor> setPreserveSource() {
                return this;
            }

            @Override
            public FunctionDescriptor.Builder<MemberDescriptor> setSignatureChange() {
                return this;
            }

            @Override
            public FunctionDescriptor.Builder<MemberDescriptor> setOwner(DeclarationOwner owner) {
                return this;
            }

            @Override
            public FunctionDescriptor.Builder<MemberDescriptor> setKind(CallableMemberDescriptor.Kind kind) {
                return this;
            }

            @Override
            public FunctionDescriptor.Builder<MemberDescriptor> setModality(Modality modality) {
                return this;
            }

            @Override
            public FunctionDescriptor.Builder<MemberDescriptor> setVisibility(Visibility visibility) {
                return this;
            }

            @Override
            public FunctionDescriptor.Builder<MemberDescriptor> setAnnotations(Annotations annotations) {
                return this;
            }

            @Override
            public FunctionDescriptor.Builder<MemberDescriptor> setName(Name name) {
                return this;
            }

            @Override
            public FunctionDescriptor.Builder<MemberDescriptor> setHiddenToOvercomeClash() {
                return this;
            }

            @Override
            public FunctionDescriptor.Builder<MemberDescriptor> setDropOriginal() {
                return this;
            }

            @Override
            public FunctionDescriptor.Builder<MemberDescriptor> setValueParameters(List<ValueParameter> valueParameters) {
                return this;
            }

            @Override
            public FunctionDescriptor.Builder<MemberDescriptor> setSubstitution(Substitution substitution) {
                return this;
            }

            @Override
            public FunctionDescriptor.Builder<MemberDescriptor> setReceiverParameter(ReceiverParameter receiverParameter) {
                return this;
            }

            @Override
            public FunctionDescriptor.Builder<MemberDescriptor> setTypeParameters(List<TypeParameter> typeParameters) {
                return this;
            }

            @Override
            public FunctionDescriptor.Builder<MemberDescriptor> setHiddenForResolution() {
                return this;
            }

            @Override
            public FunctionDescriptor.Builder<MemberDescriptor> setReceiverType(KotlinType newReceiverParameterType) {
                return this;
            }

            @Override
            public FunctionDescriptor.Builder<MemberDescriptor> setReturnType(KotlinType returnType) {
                return this;
            }

            @Override
            public FunctionDescriptor.Builder<MemberDescriptor> setCopyOverrides(boolean b) {
                return this;
            }
        };
    }

    /**
     * Returns null for every key, so a caller sees no user data attached to this descriptor.
     */
    @Override
    public <V> V getUserData(FunctionDescriptor.UserDataKey<V> key) {
        return null;
    }

    /**
     * Ignores every argument and returns this instance, so substituting never yields a descriptor
     * with a new owner, name, kind or annotations.
     */
    @Override
    public FunctionImpl substitute(
        DeclarationOwner owner,
        FunctionDescriptor newCopy,
        CallableMemberDescriptor.Kind kind,
        Name name,
        Annotations annotations,
        SourceInfo source
    ) {
        return this;
    }

    /**
     * The new owner, modality, visibility and kind are all ignored. The result is this instance,
     * still owned by the class passed to the constructor.
     */
    @Override
    public MemberDescriptor copy(
            DeclarationOwner newOwner,
            Modality newModality,
            Visibility newVisibility,
            CallableMemberDescriptor.Kind kind,
            boolean b
    ) {
        return this;
    }

    /**
     * The empty body discards the given overridden descriptors, so calling this does not change
     * the descriptor.
     */
    @Override
    public void setOverriddenDescriptors(Collection<? extends CallableMemberDescriptor> overriddenDescriptors) {
    }

    /**
     * Always reports a non-suspending function.
     */
    @Override
    public boolean isSuspend() {
        return false;
    }
}
