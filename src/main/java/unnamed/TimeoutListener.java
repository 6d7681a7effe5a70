package unnamed;

/**
 * Called with a long value when a timeout happens.
 */
public interface TimeoutListener {

    /**
     * Called when a timeout happens.
     */
    void onTimeout(long obj);

}
