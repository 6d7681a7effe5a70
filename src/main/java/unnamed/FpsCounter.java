/*
 * Counts tick calls in windows of at least one second and reports each window's count as the fps
 * value. Each tick adds the time since the previous tick to elapsedMillis. When that total reaches
 * 1000 ms, the count is stored and sent to the listener, and both counters reset.
 */
package unnamed;

import android.os.Handler;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public final class FpsCounter {

    @Nullable
    public FpsListener listener;

    /**
     * Weakly held: once the handler is gone, updates run on the calling thread.
     */
    public WeakReference<Handler> handlerRef;

    public long fps;
    public long lastFrameTimeMillis = 0, elapsedMillis = 0, frameCount = 0;

    public FpsCounter(FpsListener listener, @Nullable Handler handler) {
        this.listener = listener;
        this.handlerRef = new WeakReference<>(handler);
    }

    public long tick() {
        long currentFrameTimeMillis = System.currentTimeMillis();
        // The first tick starts from lastFrameTimeMillis 0, so it always closes a window and
        // reports fps 0.
        elapsedMillis += (currentFrameTimeMillis - lastFrameTimeMillis);
        if (elapsedMillis >= 1000L) {
            fps = frameCount;
            if (listener != null) {
                Handler handler = handlerRef.get();
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {  // run on the handler's thread
                            listener.onFpsUpdate(fps);
                        }
                    });
                } else {  // run in calling thread
                    listener.onFpsUpdate(fps);
                }
            }
            frameCount = 0;
            elapsedMillis = 0;
        } else {
            // With ticks every 20 ms, the count reaches 49 here before the 50th tick reaches 1000
            // ms and reports 49.
            ++frameCount;
        }
        lastFrameTimeMillis = currentFrameTimeMillis;
        return fps;
    }

    public interface FpsListener {

        void onFpsUpdate(long fps);
    }
}
