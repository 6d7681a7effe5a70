/*
 * Runs a background-priority HandlerThread that reports when its Looper is ready. getLooper blocks
 * callers until onLooperPrepared sets ready. Listeners added before then are kept once each and
 * called on this thread when it prepares; listeners added later are called at once on the caller's
 * thread.
 */
package unnamed;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

public class ReadyHandlerThread extends HandlerThread {
	public boolean ready = false;
	public final Object lock = new Object();
	public List<ReadyListener> listeners;

	public ReadyHandlerThread(String name) {
		super(name, Process.THREAD_PRIORITY_BACKGROUND);
	}

	@Override
	public void onLooperPrepared() {
		super.onLooperPrepared();
		synchronized (lock) {
			ready = true;
			lock.notifyAll();

			if (listeners != null) {
				List<ReadyListener> localListeners = listeners;
				// Clearing the list before the loop means each queued listener fires once.
				listeners = null;

				for (ReadyListener listener : localListeners) {
					listener.onReady(this);
				}
			}
		}
	}

	@Override
	public Looper getLooper() {
		if (!ready) {
			synchronized (lock) {
				if (!ready) {
					try {
						lock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return super.getLooper();
	}

	public void addReadyListener(ReadyListener listener) {
		synchronized (lock) {
			if (ready) {
				listener.onReady(this);
			} else {
				List<ReadyListener> localListeners = listeners != null ? listeners : new ArrayList<ReadyListener>();
				if (!localListeners.contains(listener)) {
					localListeners.add(listener);
				}
				listeners = localListeners;
			}
		}
	}

	public interface ReadyListener {
		void onReady(HandlerThread thread);
	}
}
