/*
 * Runnable whose run does nothing, usable wherever a no-op task is required.
 */
package unnamed;

public class DeferredTask implements Runnable {

    @Override
    public void run() {
    }
}
