/*
 * Copies type parameters onto a new owner and builds a TypeSubstitutor over the receiver type from
 * a map of each original's key to a projection of its copy's default type. Each copy's upper
 * bounds are then filled from the originals' bounds as returned by the substitutor's b method.
 * Copies are appended to the caller's newTypeParameters list. A null result signals failure, which
 * createSubstitutorOrThrow turns into an AssertionError.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.reflect.jvm.internal.impl.types.TypeSubstitutor;
import kotlin.reflect.jvm.internal.impl.types.Variance;

public class TypeSubstitutorFactory {
    public static TypeSubstitutor createSubstitutorOrThrow(List<TypeParameter> typeParameters, ExtensionReceiver receiverType, DeclarationOwner owner, List<TypeParameter> newTypeParameters) {
        // Passes no flag array, so whether a bound changed is not reported.
        TypeSubstitutor substitutor = createSubstitutor(typeParameters, receiverType, owner, newTypeParameters, null);

        if (substitutor == null) {
            throw new AssertionError("Substitution failed");
        }

        return substitutor;
    }

    public static TypeSubstitutor createSubstitutor(List<TypeParameter> typeParameters, ExtensionReceiver receiverType, DeclarationOwner owner, List<TypeParameter> newTypeParameters,
                                                    boolean[] wasSubstitutionDeep /* it's IN&OUT variable, set to true if substitution would affect it's type parameters bounds be changed */) {
        Map argumentSubstitution = new HashMap<>();
        Map<TypeParameter, TypeParameterBase> originalToCopyMap = new HashMap<>();

        int index = 0;
        // Each copy keeps the original's annotations, variance, reified flag and name, but gets
        // the new owner and positions 0, 1, 2 and so on in list order.
        for (TypeParameter original : typeParameters) {
            TypeParameterBase copy = TypeParameterBuilder.create(owner, original.getAnnotations(), original.getVariance(), original.isReified(), original.getName(), index, SourceInfo.NO_SOURCE);

            argumentSubstitution.put(original.getKey(), new TypeProjectionImpl(copy.getDefaultType()));
            originalToCopyMap.put(original, copy);
            // Copies enter the caller's list before any bound is handled, so a later null return
            // still leaves them in that list.
            newTypeParameters.add(copy);
            ++index;
        }

        TypeSubstitutor substitutor = TypeSubstitutor.a(receiverType, SubstitutionUtils.buildSubstitution(argumentSubstitution));
        // Bounds are handled in a second loop, after every parameter has an entry in the
        // substitution map built above.
        for (TypeParameter original : typeParameters) {
            // The cast relies on TypeParameterBuilder.create returning TypeParameterBuilder
            // instances.
            TypeParameterBuilder copy = (TypeParameterBuilder) originalToCopyMap.get(original);

            for (KotlinType upperBound : original.getUpperBounds()) {
                KotlinType substitutedUpperBound = substitutor.b(upperBound, Variance.IN_VARIANCE);
                // A null for any single bound makes the whole method return null, even when
                // earlier copies are already sealed.
                if (substitutedUpperBound == null) {
                    return null;
                }

                // "Changed" here is an identity test against the original bound, not equals.
                if (substitutedUpperBound != upperBound && wasSubstitutionDeep != null) {
                    wasSubstitutionDeep[0] = true;
                }

                copy.addUpperBound(substitutedUpperBound);
            }
            // Each copy is sealed only after all of its bounds are added.
            copy.seal();
        }

        return substitutor;
    }
}
