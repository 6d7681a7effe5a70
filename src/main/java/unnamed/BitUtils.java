package unnamed;

import io.netty.util.internal.shaded.org.jctools.util.UnsafeRefArrayAccess;

/**
 * 位操作工具类
 */
public final class BitUtils {

    public static int arrayLength(Object[] arr) {
        return arr.length;
    }

    /**
     * Keeps only the bits in mask, then shifts left by REF_ELEMENT_SHIFT - 1 and adds REF_ARRAY_BASE.
     */
    public static long maskShift(long value, long mask) {
        return UnsafeRefArrayAccess.REF_ARRAY_BASE + ((value & mask) << (UnsafeRefArrayAccess.REF_ELEMENT_SHIFT - 1));
    }

}
