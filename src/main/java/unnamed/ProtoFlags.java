/*
 * Packs single bits and small enum values into an int flag word, using the enums of Kotlin's
 * metadata ProtoBuf classes. Each field records a bit offset and a width. Fields are built in
 * chains, with each one starting right after the field it is created from. fromFlags pulls a
 * field's value out of a flag int: BooleanFlagField reads one bit, and EnumFlagField reads a run
 * of bits and maps it to the enum value with that number.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf;
import kotlin.reflect.jvm.internal.impl.protobuf.Internal;

public class ProtoFlags {
    /**
     * FLAG_0 and FLAG_1 both sit at bit 0 and read the same bit; FLAG_1 is the root that
     * VISIBILITY and the fields after it extend.
     */
    public static final BooleanFlagField FLAG_0 = FlagField.create();
    public static final BooleanFlagField FLAG_1 = FlagField.create();
    /**
     * Starts at bit 1, right after FLAG_1, and is as wide as bitWidth gives for the Visibility
     * values.
     */
    public static final FlagField<ProtoBuf.Visibility> VISIBILITY = FlagField.create(FLAG_1, ProtoBuf.Visibility.values());
    public static final FlagField<ProtoBuf.Modality> MODALITY = FlagField.create(VISIBILITY, ProtoBuf.Modality.values());
    public static final FlagField<ProtoBuf.Class.Kind> CLASS_KIND = FlagField.create(MODALITY, ProtoBuf.Class.Kind.values());
    /**
     * Each field must stay declared after the one it is created from, since its offset is read
     * while the class initializes.
     */
    public static final BooleanFlagField FLAG_2 = FlagField.create(CLASS_KIND);
    public static final BooleanFlagField FLAG_3 = FlagField.create(FLAG_2);
    public static final BooleanFlagField FLAG_4 = FlagField.create(FLAG_3);
    public static final BooleanFlagField FLAG_5 = FlagField.create(FLAG_4);
    public static final BooleanFlagField FLAG_6 = FlagField.create(FLAG_5);
    public static final BooleanFlagField FLAG_7 = FlagField.create(VISIBILITY);
    /**
     * Built from MODALITY like CLASS_KIND and FLAG_27, so all three start at the same bit; FLAG_7
     * after VISIBILITY, IS_VAR after MEMBER_KIND and HAS_NONSTABLE_PARAMETER_NAMES after FLAG_1
     * branch the same way and reuse bit positions of other chains.
     */
    public static final FlagField<ProtoBuf.MemberKind> MEMBER_KIND = FlagField.create(MODALITY, ProtoBuf.MemberKind.values());
    public static final BooleanFlagField HAS_ANNOTATIONS = FlagField.create(MEMBER_KIND);
    public static final BooleanFlagField FLAG_8 = FlagField.create(HAS_ANNOTATIONS);
    public static final BooleanFlagField FLAG_9 = FlagField.create(FLAG_8);
    public static final BooleanFlagField FLAG_10 = FlagField.create(FLAG_9);
    public static final BooleanFlagField FLAG_11 = FlagField.create(FLAG_10);
    public static final BooleanFlagField FLAG_12 = FlagField.create(FLAG_11);
    public static final BooleanFlagField FLAG_13 = FlagField.create(FLAG_12);
    public static final BooleanFlagField IS_VAR = FlagField.create(MEMBER_KIND);
    public static final BooleanFlagField FLAG_15 = FlagField.create(IS_VAR);
    public static final BooleanFlagField FLAG_16 = FlagField.create(FLAG_15);
    public static final BooleanFlagField FLAG_17 = FlagField.create(FLAG_16);
    public static final BooleanFlagField FLAG_18 = FlagField.create(FLAG_17);
    public static final BooleanFlagField HAS_CONSTANT = FlagField.create(FLAG_18);
    public static final BooleanFlagField FLAG_19 = FlagField.create(HAS_CONSTANT);
    public static final BooleanFlagField FLAG_20 = FlagField.create(FLAG_19);
    public static final BooleanFlagField FLAG_21 = FlagField.create(FLAG_20);
    public static final BooleanFlagField HAS_NONSTABLE_PARAMETER_NAMES = FlagField.create(FLAG_1);
    public static final BooleanFlagField FLAG_24 = FlagField.create(HAS_NONSTABLE_PARAMETER_NAMES);
    public static final BooleanFlagField FLAG_25 = FlagField.create(FLAG_24);
    public static final BooleanFlagField FLAG_27 = FlagField.create(MODALITY);
    public static final BooleanFlagField FLAG_28 = FlagField.create(FLAG_27);
    public static final BooleanFlagField FLAG_29 = FlagField.create(FLAG_28);
    public static final BooleanFlagField FLAG_30 = FlagField.create();
    public static final BooleanFlagField FLAG_31;

    static {
        FlagField.create(FLAG_30);
        // Starts at bit 0, like FLAG_0, FLAG_1 and FLAG_30.
        FLAG_31 = FlagField.create();
    }

    /**
     * Always one bit wide.
     */
    public static class BooleanFlagField extends FlagField<Boolean> {
        public BooleanFlagField(int i) {
            super(i, 1);
        }

        @Override
        public Boolean fromFlags(int i) {
            // Tests only the bit at offset: for offset 3, flags 8 give true and flags 7 give
            // false.
            return Boolean.valueOf((i & (1 << this.offset)) != 0);
        }
    }

    /**
     * The width is derived from the array length, but fromFlags matches values by getNumber, not
     * by their position in the array.
     */
    public static class EnumFlagField<E extends Internal.EnumLite> extends FlagField<E> {
        public final E[] values;

        // Number of bits needed to hold the highest index of the array
        public static <E> int bitWidth(E[] eArr) {
            // A single value has highest index 0, which has no set bit, so the width is fixed at 1
            // here.
            int length = eArr.length - 1;
            if (length == 0) {
                return 1;
            }
            // Scans from bit 31 downward and returns the first set bit's position plus one; 6
            // values give highest index 5, binary 101, so the width is 3.
            for (int i = 31; i >= 0; i--) {
                if ((length & (1 << i)) != 0) {
                    return i + 1;
                }
            }
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Empty enum: ");
            stringBuilder.append(eArr.getClass());
            throw new IllegalStateException(stringBuilder.toString());
        }

        public EnumFlagField(int i, E[] eArr) {
            super(i, bitWidth(eArr));
            this.values = eArr;
        }

        @Override
        public E fromFlags(int i) {
            // Isolates the field's bits and shifts them down to bit 0: offset 1, width 3 and flags
            // 11 (binary 1011) give mask 7, then 11 & 14 = 10, then 10 >> 1 = 5.
            int mask = (1 << this.bitWidth) - 1;
            int number = (i & (mask << this.offset)) >> this.offset;
            for (E value : this.values) {
                if (value.getNumber() == number) {
                    return value;
                }
            }
            // Bits that match no value's number give null, so callers must handle a missing match.
            return null;
        }
    }

    /**
     * Describes where one field sits in an int flag word: offset is its lowest bit and bitWidth is
     * how many bits it uses. Subclasses decode those bits in fromFlags.
     */
    public static abstract class FlagField<E> {
        public final int offset;
        public final int bitWidth;

        public abstract E fromFlags(int i);

        public FlagField(int i, int i2) {
            this.offset = i;
            this.bitWidth = i2;
        }

        public static BooleanFlagField create() {
            // Has no predecessor, so the field begins at bit 0.
            return new BooleanFlagField(0);
        }

        // Places the new flag right after the bits of the given field
        public static BooleanFlagField create(FlagField<?> flagField) {
            // VISIBILITY follows FLAG_1 (offset 0, width 1), so it starts at bit 1.
            return new BooleanFlagField(flagField.offset + flagField.bitWidth);
        }

        public static <E extends Internal.EnumLite> FlagField<E> create(FlagField<?> flagField, E[] eArr) {
            // Same placement as the one-argument create, but the width comes from the enum values
            // array.
            return new EnumFlagField<>(flagField.offset + flagField.bitWidth, eArr);
        }
    }
}
