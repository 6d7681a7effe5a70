/*
 * Holds two lookup tables with identical contents, filled once in the static block. Each maps an
 * annotation argument value type's ordinal to a case number from 1 to 13, so a switch can branch
 * on table[type.ordinal()]. Indexing by ordinal makes the case numbers depend only on the order of
 * the assignments below, not on the order in which the enum declares its constants. Both tables
 * have one slot per enum constant, so any constant not assigned below keeps the array default 0
 * and matches none of the cases 1 to 13.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf;

/**
 * Ordinal lookup tables used to switch over annotation argument value types.
 */
public final class AnnotationArgumentTypeMap {
    /**
     * Sized from values().length, so every ordinal is a valid index. Example: a switch on this
     * table with ARRAY reads the value 13 stored at ARRAY's ordinal.
     */
    public static final int[] $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$Annotation$Argument$Value$Type = new int[ProtoBuf.Annotation.Argument.Value.Type.values().length];
    /**
     * Declared final without an initializer, so the static block must assign it exactly once; it
     * is only filled after the first table is complete.
     */
    public static final int[] $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$Annotation$Argument$Value$Type$;

    static {
        // Case numbers run 1 to 13 in the listed order: BYTE 1, CHAR 2, and so on through ARRAY
        // 13. Changing this order changes which case a switch picks for each type.
        $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$Annotation$Argument$Value$Type[ProtoBuf.Annotation.Argument.Value.Type.BYTE.ordinal()] = 1;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$Annotation$Argument$Value$Type[ProtoBuf.Annotation.Argument.Value.Type.CHAR.ordinal()] = 2;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$Annotation$Argument$Value$Type[ProtoBuf.Annotation.Argument.Value.Type.SHORT.ordinal()] = 3;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$Annotation$Argument$Value$Type[ProtoBuf.Annotation.Argument.Value.Type.INT.ordinal()] = 4;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$Annotation$Argument$Value$Type[ProtoBuf.Annotation.Argument.Value.Type.LONG.ordinal()] = 5;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$Annotation$Argument$Value$Type[ProtoBuf.Annotation.Argument.Value.Type.FLOAT.ordinal()] = 6;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$Annotation$Argument$Value$Type[ProtoBuf.Annotation.Argument.Value.Type.DOUBLE.ordinal()] = 7;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$Annotation$Argument$Value$Type[ProtoBuf.Annotation.Argument.Value.Type.BOOLEAN.ordinal()] = 8;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$Annotation$Argument$Value$Type[ProtoBuf.Annotation.Argument.Value.Type.STRING.ordinal()] = 9;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$Annotation$Argument$Value$Type[ProtoBuf.Annotation.Argument.Value.Type.CLASS.ordinal()] = 10;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$Annotation$Argument$Value$Type[ProtoBuf.Annotation.Argument.Value.Type.ENUM.ordinal()] = 11;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$Annotation$Argument$Value$Type[ProtoBuf.Annotation.Argument.Value.Type.ANNOTATION.ordinal()] = 12;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$Annotation$Argument$Value$Type[ProtoBuf.Annotation.Argument.Value.Type.ARRAY.ordinal()] = 13;
        // Same size and same mapping as the first table, so a switch over either table picks the
        // same case for the same type.
        $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$Annotation$Argument$Value$Type$ = new int[ProtoBuf.Annotation.Argument.Value.Type.values().length];
        $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$Annotation$Argument$Value$Type$[ProtoBuf.Annotation.Argument.Value.Type.BYTE.ordinal()] = 1;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$Annotation$Argument$Value$Type$[ProtoBuf.Annotation.Argument.Value.Type.CHAR.ordinal()] = 2;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$Annotation$Argument$Value$Type$[ProtoBuf.Annotation.Argument.Value.Type.SHORT.ordinal()] = 3;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$Annotation$Argument$Value$Type$[ProtoBuf.Annotation.Argument.Value.Type.INT.ordinal()] = 4;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$Annotation$Argument$Value$Type$[ProtoBuf.Annotation.Argument.Value.Type.LONG.ordinal()] = 5;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$Annotation$Argument$Value$Type$[ProtoBuf.Annotation.Argument.Value.Type.FLOAT.ordinal()] = 6;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$Annotation$Argument$Value$Type$[ProtoBuf.Annotation.Argument.Value.Type.DOUBLE.ordinal()] = 7;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$Annotation$Argument$Value$Type$[ProtoBuf.Annotation.Argument.Value.Type.BOOLEAN.ordinal()] = 8;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$Annotation$Argument$Value$Type$[ProtoBuf.Annotation.Argument.Value.Type.STRING.ordinal()] = 9;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$Annotation$Argument$Value$Type$[ProtoBuf.Annotation.Argument.Value.Type.CLASS.ordinal()] = 10;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$Annotation$Argument$Value$Type$[ProtoBuf.Annotation.Argument.Value.Type.ENUM.ordinal()] = 11;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$Annotation$Argument$Value$Type$[ProtoBuf.Annotation.Argument.Value.Type.ANNOTATION.ordinal()] = 12;
        $SwitchMap$kotlin$reflect$jvm$internal$impl$metadata$ProtoBuf$Annotation$Argument$Value$Type$[ProtoBuf.Annotation.Argument.Value.Type.ARRAY.ordinal()] = 13;
    }
}
