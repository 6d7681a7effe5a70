/*
 * A Runnable whose run does nothing.
 */
package unnamed;

public class Task implements Runnable {

    @Override
    public void run() {
    }
}
