package unnamed;

/**
 * Represents an executable that can be associated with a callback.
 */
public interface ExecutableWithCallback {

    /**
     * Implementations receive both the work and the handler tied to it.
     */
    void execute(Runnable runnable, CompletionHandler callback);
}
