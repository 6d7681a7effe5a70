/*
 * Runs an upload task through an ordered list of interceptors. Each one gets a Chain whose index
 * points at the next, so it calls proceed to pass the task on and returns the answer it gets back.
 * Commands skip the walk and only let every interceptor prepare.
 */
package unnamed;

import com.renvozo.puff.interceptor.PuffCommand;

import java.util.List;

/**
 * Walks a task through the interceptors from index on; proceed runs the one at index with a
 * chain that points at the one after it.
 */
public class Chain {
    public final List<UploadInterceptor> interceptors;
    public final PuffTask task;
    public final int index;

    public Chain(List<UploadInterceptor> interceptors, PuffTask task) {
        this(interceptors, task, 0);
    }

    public Chain(List<UploadInterceptor> interceptors, PuffTask task, int index) {
        this.interceptors = interceptors;
        this.task = task;
        this.index = index;
    }

    public PuffTask getTask() {
        return task;
    }

    public PuffTask getRequest() {
        return task;
    }

    /**
     * A fresh chain at the same place, for another pass over the same interceptors.
     */
    public Chain next() {
        return new Chain(interceptors, task, index);
    }

    /**
     * Past the last interceptor the answer is null.
     */
    public PuffApi.CallResponse proceed(PuffTask task) {
        // For a PuffCommand every interceptor's prepare runs, whatever the index, and a
        // pull-command response comes back without any intercept.
        if (task.getBean() instanceof PuffCommand) {
            for (UploadInterceptor interceptor : interceptors) {
                interceptor.prepare(this, (PuffCommand) task.getBean());
            }
            return PuffCommand.createPullCommandResponse();
        }
        if (index >= interceptors.size()) {
            return null;
        }
        UploadInterceptor interceptor = interceptors.get(index);
        try {
            // With interceptors A and B and index 0, A runs with index 1; A's proceed runs B with
            // index 2, and B's proceed returns null.
            return interceptor.intercept(new Chain(interceptors, task, index + 1));
        } catch (Throwable throwable) {
            PuffLog.warn(throwable);
            // A throw from this interceptor becomes its own recover answer instead of reaching the
            // caller.
            return interceptor.recover(throwable);
        }
    }
}
