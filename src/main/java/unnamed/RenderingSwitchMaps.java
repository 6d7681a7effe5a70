/*
 * Lookup tables for switching on two Kotlin renderer enums. Each array is sized by values().length
 * so every constant's ordinal has a slot. It holds a 1-based case number for the listed constants
 * and 0 for the rest. All arrays are filled once, during class initialization.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.renderer.ParameterNameRenderingPolicy;
import kotlin.reflect.jvm.internal.impl.renderer.RenderingFormat;

public final class RenderingSwitchMaps {
    /**
     * PLAIN's ordinal maps to 1 and HTML's to 2; any constant not listed reads 0, which matches no
     * case.
     */
    public static final int[] $SwitchMap$kotlin$reflect$jvm$internal$impl$renderer$RenderingFormat = new int[RenderingFormat.values().length];
    /**
     * Declared without a value and assigned in the static block, where each final field must be
     * set exactly once.
     */
    public static final int[] $SwitchMap$kotlin$reflect$jvm$internal$impl$renderer$RenderingFormat$;
    public static final int[] $SwitchMap$kotlin$reflect$jvm$internal$impl$renderer$RenderingFormat$$;
    public static final int[] $SwitchMap$kotlin$reflect$jvm$internal$impl$renderer$RenderingFormat$$$;
    public static final int[] $SwitchMap$kotlin$reflect$jvm$internal$impl$renderer$ParameterNameRenderingPolicy;

    static {
        $SwitchMap$kotlin$reflect$jvm$internal$impl$renderer$RenderingFormat[RenderingFormat.PLAIN.ordinal()] = 1;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$renderer$RenderingFormat[RenderingFormat.HTML.ordinal()] = 2;
        // This and the next two tables repeat the same PLAIN and HTML mapping, each in its own
        // array.
        $SwitchMap$kotlin$reflect$jvm$internal$impl$renderer$RenderingFormat$ = new int[RenderingFormat.values().length];
        $SwitchMap$kotlin$reflect$jvm$internal$impl$renderer$RenderingFormat$[RenderingFormat.PLAIN.ordinal()] = 1;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$renderer$RenderingFormat$[RenderingFormat.HTML.ordinal()] = 2;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$renderer$RenderingFormat$$ = new int[RenderingFormat.values().length];
        $SwitchMap$kotlin$reflect$jvm$internal$impl$renderer$RenderingFormat$$[RenderingFormat.PLAIN.ordinal()] = 1;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$renderer$RenderingFormat$$[RenderingFormat.HTML.ordinal()] = 2;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$renderer$RenderingFormat$$$ = new int[RenderingFormat.values().length];
        $SwitchMap$kotlin$reflect$jvm$internal$impl$renderer$RenderingFormat$$$[RenderingFormat.PLAIN.ordinal()] = 1;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$renderer$RenderingFormat$$$[RenderingFormat.HTML.ordinal()] = 2;
        // ALL maps to 1, ONLY_NON_SYNTHESIZED to 2 and NONE to 3.
        $SwitchMap$kotlin$reflect$jvm$internal$impl$renderer$ParameterNameRenderingPolicy = new int[ParameterNameRenderingPolicy.values().length];
        $SwitchMap$kotlin$reflect$jvm$internal$impl$renderer$ParameterNameRenderingPolicy[ParameterNameRenderingPolicy.ALL.ordinal()] = 1;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$renderer$ParameterNameRenderingPolicy[ParameterNameRenderingPolicy.ONLY_NON_SYNTHESIZED.ordinal()] = 2;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$renderer$ParameterNameRenderingPolicy[ParameterNameRenderingPolicy.NONE.ordinal()] = 3;
    }
}
