package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Adds a shared atomic work-in-progress count.
 */
public class WipCounter extends BaseCounter {

    /**
     * "工作中" 的总数量
     * <p>
     * work in progress
     */
    public final AtomicInteger wip = new AtomicInteger();

}
