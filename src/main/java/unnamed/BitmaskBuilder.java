package unnamed;

/**
 * Utility to construct a bitmask.
 */
public final class BitmaskBuilder {

    public int flags = 0;

    /**
     * Sets the bit at the specified index.
     *
     * @param flag the index of the bit to set
     * @return the builder
     */
    public BitmaskBuilder addFlag(int flag) {
        // flag is a bit index, so addFlag(0).addFlag(3) gives 9. Java uses only the low five bits
        // of an int shift, so 32 sets bit 0.
        flags |= (1 << flag);
        return this;
    }

    public int getFlags() {
        return flags;
    }

}
