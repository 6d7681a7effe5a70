package unnamed;

import io.netty.util.internal.shaded.org.jctools.util.UnsafeRefArrayAccess;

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
     * Masks the value, shifts it left by {@link UnsafeRefArrayAccess#REF_ELEMENT_SHIFT}
     * and adds {@link UnsafeRefArrayAccess#REF_ARRAY_BASE}.
     */
    public static long shiftedMask(final long value, final long mask)
    {
        // Example: with REF_ELEMENT_SHIFT 3, value 13 and mask 7 give REF_ARRAY_BASE + (5 << 3) =
        // REF_ARRAY_BASE + 40.
        return UnsafeRefArrayAccess.REF_ARRAY_BASE + ((value & mask) << UnsafeRefArrayAccess.REF_ELEMENT_SHIFT);
    }
}
