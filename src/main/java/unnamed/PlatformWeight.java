package unnamed;

/**
 * The places of a sign-in platform in the two platform lists: a() in one ordering, b() in the
 * other (AccountSdkPlatform).
 */
public class PlatformWeight {
    public final int first;
    public final int second;

    public PlatformWeight(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public int a() {
        return first;
    }

    public int b() {
        return second;
    }
}
