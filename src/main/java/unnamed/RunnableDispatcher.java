package unnamed;

import android.os.Handler;

/**
 * Classes that implement this interface are responsible to posting the supplied Runnable objects
 * to a thread that can launch them.
 */
public interface RunnableDispatcher {

    /**
     * Handler backing the dispatcher's thread.
     */
    Handler getHandler();

    /**
     * Whether the current dispatcher can handle the current message.
     */
    boolean isReady ();

    /**
     * Posts the supplied Runnable object to the dispatcher's thread.
     *
     * @param r the Runnable to be executed
     */
    void post(Runnable r);

    /**
     * Remove pending posts of Runnable r that are in the message queue.
     */
    void removeCallbacks(Runnable r);
}
