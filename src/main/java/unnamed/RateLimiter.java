/*
 * Checks a rate using two calls: increment counts events, and tryAcquire tests whether their
 * average spacing since the window started is below 1000/limit milliseconds. Once the count passes
 * twice the limit it resets to zero, which restarts the window.
 */
package unnamed;

public class RateLimiter {
    public int limit;
    public int count = 0;
    public long startTime = 0;

    public RateLimiter(int limit) {
        this.limit = limit;
    }

    public void increment() {
        if (limit <= 0) {
            return;
        }
        count++;
        if (count > limit * 2) {
            count = 0;
        }
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public boolean tryAcquire() {
        if (limit <= 0) {
            return false;
        }
        long now = System.currentTimeMillis();
        if (count == 0) {
            startTime = now;
        }
        // With count 0 or 1 the cost is 100000, so the result is false. With limit 10 the
        // threshold is 100 ms, and 5 counts over 400 ms average 80, so it returns true.
        long costTime = (count > 1) ? ((now - startTime) / count) : 100000;
        return costTime < (1000 / limit);
    }
}
