package unnamed;

/**
 * Holder for a shared lock object.
 */
public class LockHolder {
    /**
     * Shared monitor. Every caller that must exclude the others has to synchronize on this same
     * instance.
     */
    public static final Object LOCK = new Object();
}
