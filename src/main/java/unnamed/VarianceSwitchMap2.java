/*
 * Lookup tables that turn a Variance ordinal into a small case number for switches over Variance.
 * Both arrays are sized by Variance.values(), so an ordinal with no assigned case reads 0.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.types.Variance;

public final class VarianceSwitchMap2 {
    public static final int[] $SwitchMap$kotlin$reflect$jvm$internal$impl$types$Variance = new int[Variance.values().length];
    public static final int[] $SwitchMap$kotlin$reflect$jvm$internal$impl$types$Variance$;

    static {
        // First table: INVARIANT gives 1, IN_VARIANCE 2, OUT_VARIANCE 3.
        $SwitchMap$kotlin$reflect$jvm$internal$impl$types$Variance[Variance.INVARIANT.ordinal()] = 1;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$types$Variance[Variance.IN_VARIANCE.ordinal()] = 2;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$types$Variance[Variance.OUT_VARIANCE.ordinal()] = 3;
        // Second table covers only IN_VARIANCE (1) and OUT_VARIANCE (2), so INVARIANT reads 0
        // here.
        $SwitchMap$kotlin$reflect$jvm$internal$impl$types$Variance$ = new int[Variance.values().length];
        $SwitchMap$kotlin$reflect$jvm$internal$impl$types$Variance$[Variance.IN_VARIANCE.ordinal()] = 1;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$types$Variance$[Variance.OUT_VARIANCE.ordinal()] = 2;
    }
}
