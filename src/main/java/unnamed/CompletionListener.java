package unnamed;

/**
 * Two no-argument callbacks, one for the start and one for completion.
 */
public interface CompletionListener {
    void onBegin();

    void onComplete();
}
