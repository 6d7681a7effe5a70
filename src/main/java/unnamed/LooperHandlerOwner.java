package unnamed;

/**
 * The owner handed to a LooperHandler; LooperHandler reads no member of it.
 */
public interface LooperHandlerOwner {
}
