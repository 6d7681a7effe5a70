/*
 * Two-step contract: callers check isInitialized and call init only when it is false, as
 * InitTaskWrapper.run does.
 */
package unnamed;

/**
 * A part of the analytics SDK that loads its state once, on the SDK's init thread.
 */
public interface Initializable {
    boolean isInitialized();

    void init();
}
