/*
 * True only when every bit of flag is set in flags: hasFlag(0b110, 0b010) is true, hasFlag(0b110,
 * 0b011) is false, and a zero flag always passes.
 */
package unnamed;

public final class FlagUtils {
    public static final boolean hasFlag(int flags, int flag) {
        return flag == (flags & flag);
    }
}
