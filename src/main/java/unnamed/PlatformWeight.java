/*
 * An immutable pair of ints with public final fields; the getters return the same values, so both
 * ways of access agree.
 */
package unnamed;

/**
 * The places of a sign-in platform in the two platform lists: getFirst() in one ordering,
 * getSecond() in the other (AccountSdkPlatform).
 */
public class PlatformWeight {
    public final int first;
    public final int second;

    public PlatformWeight(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }
}
