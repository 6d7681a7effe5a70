/*
 * Holds three lookup tables. Each one turns the ordinal of a constant from
 * TypeCheckerContext.LowerCapturedTypePolicy,
 * TypeCheckerContext.SeveralSupertypesWithSameConstructorPolicy or Variance into a small case
 * number starting at 1, for use in switch statements over those enums. Each table is sized from
 * values().length and filled once in the static initializer. Each table therefore matches the
 * enum's ordinals as they are when this class loads.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.types.Variance;
import kotlin.reflect.jvm.internal.impl.types.checker.TypeCheckerContext;

public final class KotlinEnumSwitchMaps {
    /**
     * The table is indexed by ordinal. Any slot not assigned below keeps the default 0, which
     * matches none of the case numbers 1 to 3.
     */
    public static final int[] $SwitchMap$kotlin$reflect$jvm$internal$impl$types$checker$TypeCheckerContext$LowerCapturedTypePolicy = new int[TypeCheckerContext.LowerCapturedTypePolicy.values().length];
    public static final int[] $SwitchMap$kotlin$reflect$jvm$internal$impl$types$checker$TypeCheckerContext$SeveralSupertypesWithSameConstructorPolicy;
    public static final int[] $SwitchMap$kotlin$reflect$jvm$internal$impl$types$Variance;

    static {
        // Case numbers follow the order of these assignments, not the ordinals. If
        // CHECK_ONLY_LOWER had ordinal 2, slot 2 would hold 1.
        $SwitchMap$kotlin$reflect$jvm$internal$impl$types$checker$TypeCheckerContext$LowerCapturedTypePolicy[TypeCheckerContext.LowerCapturedTypePolicy.CHECK_ONLY_LOWER.ordinal()] = 1;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$types$checker$TypeCheckerContext$LowerCapturedTypePolicy[TypeCheckerContext.LowerCapturedTypePolicy.CHECK_SUBTYPE_AND_LOWER.ordinal()] = 2;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$types$checker$TypeCheckerContext$LowerCapturedTypePolicy[TypeCheckerContext.LowerCapturedTypePolicy.SKIP_LOWER.ordinal()] = 3;
        // The table is created inside the static block, just before it is filled, because this
        // final field is assigned here rather than at its declaration.
        $SwitchMap$kotlin$reflect$jvm$internal$impl$types$checker$TypeCheckerContext$SeveralSupertypesWithSameConstructorPolicy = new int[TypeCheckerContext.SeveralSupertypesWithSameConstructorPolicy.values().length];
        $SwitchMap$kotlin$reflect$jvm$internal$impl$types$checker$TypeCheckerContext$SeveralSupertypesWithSameConstructorPolicy[TypeCheckerContext.SeveralSupertypesWithSameConstructorPolicy.FORCE_NOT_SUBTYPE.ordinal()] = 1;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$types$checker$TypeCheckerContext$SeveralSupertypesWithSameConstructorPolicy[TypeCheckerContext.SeveralSupertypesWithSameConstructorPolicy.TAKE_FIRST_FOR_SUBTYPING.ordinal()] = 2;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$types$checker$TypeCheckerContext$SeveralSupertypesWithSameConstructorPolicy[TypeCheckerContext.SeveralSupertypesWithSameConstructorPolicy.CHECK_ANY_OF_THEM.ordinal()] = 3;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$types$checker$TypeCheckerContext$SeveralSupertypesWithSameConstructorPolicy[TypeCheckerContext.SeveralSupertypesWithSameConstructorPolicy.INTERSECT_ARGUMENTS_AND_CHECK_AGAIN.ordinal()] = 4;
        // The table covers every ordinal of Variance, but only the three constants named below get
        // a non-zero case number.
        $SwitchMap$kotlin$reflect$jvm$internal$impl$types$Variance = new int[Variance.values().length];
        $SwitchMap$kotlin$reflect$jvm$internal$impl$types$Variance[Variance.INVARIANT.ordinal()] = 1;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$types$Variance[Variance.OUT_VARIANCE.ordinal()] = 2;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$types$Variance[Variance.IN_VARIANCE.ordinal()] = 3;
    }
}
