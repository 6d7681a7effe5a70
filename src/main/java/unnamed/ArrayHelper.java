package unnamed;

public final class ArrayHelper
{
    /**
     * This helper wraps the creation of generic array.
     */
    @SuppressWarnings("unchecked")
    public static <E> E[] newArray(final int sz)
    {
        // The array really is an Object[]. It must not be returned as a concrete type such as
        // String[], or a ClassCastException follows.
        return (E[])new Object[sz];
    }

    /**
     * Masks the value, shifts it left by {@link BitConstants#ELEMENT_SHIFT}
     * and adds {@link BitConstants#BASE_OFFSET}.
     */
    public static long shiftedMask(final long value, final long mask)
    {
        // Example: with ELEMENT_SHIFT 3, value 13 and mask 7 give BASE_OFFSET + (5 << 3) =
        // BASE_OFFSET + 40.
        return BitConstants.BASE_OFFSET + ((value & mask) << BitConstants.ELEMENT_SHIFT);
    }
}
