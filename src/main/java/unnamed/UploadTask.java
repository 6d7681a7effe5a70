/*
 * Base for an upload entry point built on PuffApi. The constructor stores the config, takes the
 * PuffTaskManager from getInstance and calls initTasks. submit wraps a PuffBean in a new PuffTask,
 * and dispatch hands a task to the manager under a key built from this object's hash code.
 */
package unnamed;

import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffOption;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class UploadTask extends PuffApi {
    public final List<UploadInterceptor> tasks = new LinkedList<>();
    public final PuffConfig config;
    public PuffTaskManager sender;

    public UploadTask(PuffConfig config) {
        super();
        this.config = config;
        this.createSender();
        // initTasks runs before a subclass constructor finishes, so an override must not rely on
        // subclass fields.
        initTasks();
    }

    public final synchronized void createSender() {
        sender = PuffTaskManager.getInstance();
    }

    // Expected to be overridden by subclasses; the base class has no task list.
    public List<UploadInterceptor> initTasks() {
        throw null;
    }

    public List<UploadInterceptor> getTasks() {
        // Returns a copy, so callers cannot change the interceptor list itself.
        return new ArrayList<>(tasks);
    }

    public PuffConfig getConfig() {
        return config;
    }

    public String getKey() {
        return String.valueOf(hashCode());
    }

    public PuffOption getOption() {
        // Each call gets its own copy of the default option, so changes to it do not reach the
        // config.
        return config.defaultOption.copy();
    }

    public synchronized void dispatch(PuffTask task) {
        sender.submit(task, getKey());
    }

    @Override
    public Task submit(PuffBean puffBean) {
        PuffLog.debugf("提交上传任务: %s", puffBean);
        return new PuffTask(this, puffBean);
    }
}
