/*
 * syncPoint takes and at once releases lock, so a caller waits until no other thread holds it.
 */
package unnamed;

public class LockBarrier {
    public final Object lock = new Object();

    public void syncPoint() {
        synchronized (this.lock) {
        }
    }
}
