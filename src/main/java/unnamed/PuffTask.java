/*
 * Wraps one upload of a PuffBean as a task that holds its statistics, command list and cursor,
 * retry counter, cancel flag, transport and final response. start records the start time, installs
 * the caller's listener and passes the task to the client's dispatch. execute runs the client's
 * interceptor list through a Chain, turns a thrown error or a null result into a -20003 error
 * response, adds the message to the statistics and stores the response. currentItem, nextItem,
 * setItems, reset, getIndex and getItems share the task's lock, so the command array and its index
 * change together.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Pair;

import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.interceptor.PuffCommand;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PuffTask implements PuffApi.Task {
    public final UploadTask client;
    public final PuffBean bean;
    //包装监听信息
    public volatile ListenerWrapper listener;
    //当前任务的信息
    public volatile PuffStatistics taskInfo;
    //重试次数
    public final AtomicInteger retryCount = new AtomicInteger(0);
    //是否已取消
    public volatile boolean cancelled = false;
    //当前命令的列表
    public volatile PuffApi.Command[] items;
    //当前命令的下标索引
    public volatile int index = 0;
    //传输接口对象
    public PuffTransport session;
    //当前任务的结果
    public volatile PuffApi.CallResponse response;

    /**
     * The wrapper starts with no inner listener, so callbacks before setListener reach nobody. The
     * path, size, type name and module are copied from the bean into the statistics once, here.
     */
    public PuffTask(UploadTask client, PuffBean bean) {
        this.taskInfo = new PuffStatistics();
        this.client = client;
        this.bean = bean;
        this.listener = new ListenerWrapper(null);
        this.taskInfo.path = bean.getFilePath();
        this.taskInfo.fileSize = bean.getFileSize();
        this.taskInfo.fileType = bean.getFileType().getName();
        this.taskInfo.module = bean.getModule();
    }

    public static PuffStatistics infoOf(PuffTask call) {
        return call.taskInfo;
    }

    public void setListener(PuffApi.Listener listener) {
        this.listener.setListener(listener);
    }

    public PuffApi.Listener getListener() {
        return this.listener;
    }

    /**
     * Returns null when no commands were set or the index has passed the end. For example, with 2
     * commands, index 2 gives null.
     */
    public synchronized PuffApi.Command currentItem() {
        return items != null && items.length > index ? items[index] : null;
    }

    public PuffBean getBean() {
        return bean;
    }

    @Override
    public Pair<PuffApi.CallResponse, PuffStatistics> execute() {
        if (this.listener != null) {
            this.listener.onBegin(getBean());
        }

        // start already stamps the start time, so this fills it in only when it still holds -1.
        if (this.taskInfo.uploadStartTimeMillis == -1L) {
            this.taskInfo.uploadStartTimeMillis = System.currentTimeMillis();
        }

        PuffLog.debugf("【%s】 开始执行...", this.describe());
        Chain chain = null;
        PuffApi.CallResponse response = null;
        // The cancel flag is read here only once, before the chain starts. A cancelled task skips
        // every interceptor and returns a cancelled result.
        if (this.isCancelled()) {
            PuffLog.debugf("检查到任务处于取消状态![%s]", this.describe());
            response = CancelledResult.create();
        } else {
            List<UploadInterceptor> tasks = this.client.getTasks();
            chain = new Chain(tasks, this);

            // Any Throwable from the chain, Errors included, is logged and becomes a -20003
            // response rather than leaving execute.
            try {
                response = chain.proceed(this);
            } catch (Throwable e) {
                PuffLog.error(e);
                PuffApi.CallError error = new PuffApi.CallError("PuffCall", e.getMessage(), -20003);
                response = new PuffApi.CallResponse(error);
            }
        }

        // The chain ended without a response, so a -20003 error stands in for it and every caller
        // gets a non-null result.
        if (response == null) {
            PuffApi.CallError error = new PuffApi.CallError("PuffCall", "Response == null when chain end, maybe some interceptors do not return response!", -20003);
            response = new PuffApi.CallResponse(error);
        }

        PuffLog.debugf("【%s】上传任务执行完毕! 执行结果: %s", this.describe(), response);
        this.taskInfo.uploadEndTimeMillis = System.currentTimeMillis();
        // Messages are joined with no separator. An existing "timeout;" plus "denied" becomes
        // "timeout;denied". An empty message leaves the text unchanged.
        if (response.error != null) {
            String errorString = this.taskInfo.errorMessage;
            String msg = response.error.message;
            if (!TextUtils.isEmpty(msg)) {
                if (!TextUtils.isEmpty(errorString)) {
                    errorString = errorString + msg;
                } else {
                    errorString = msg;
                }

                this.taskInfo.errorMessage = errorString;
            }
        }

        // The pair holds the task's own statistics object, not a copy, so later changes to it show
        // through the returned pair.
        this.setResponse(response);
        return new Pair<>(response, this.getTaskInfo());
    }

    public PuffConfig getConfig() {
        return this.client.getConfig();
    }

    public void incrementRetry() {
        this.retryCount.addAndGet(1);
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    /**
     * The limit falls back to 1 when there is no current command or it has no config. The check is
     * <=, so with a limit of 1, counts 0 and 1 allow a retry and 2 does not.
     */
    public boolean canRetry() {
        PuffApi.Command item = this.currentItem();
        PuffApi.Config config = null;
        if (item != null) {
            config = item.config;
        }

        int maxRetries = config != null ? config.getMaxRetryTimes() : 1;
        return this.retryCount.get() <= maxRetries;
    }

    /**
     * The session is cleared before moving on, so the next command does not reuse the previous
     * command's transport. Past the last command this returns null.
     */
    public synchronized PuffApi.Command nextItem() {
        this.setSession(null);
        ++this.index;
        return this.currentItem();
    }

    public UploadTask getClient() {
        return this.client;
    }

    public PuffTransport getSession() {
        return this.session;
    }

    public int getRetryCount() {
        return this.retryCount.get();
    }

    public PuffApi.CallResponse getResponse() {
        return this.response;
    }

    public PuffStatistics getTaskInfo() {
        return this.taskInfo;
    }

    public synchronized int getIndex() {
        return this.index;
    }

    public synchronized PuffApi.Command[] getItems() {
        return this.items;
    }

    /**
     * Command beans have no useful path, so their label is built from module and file type. The
     * label is used only in log text.
     */
    public String describe() {
        String path = this.bean.getFilePath();
        if (this.bean instanceof PuffCommand) {
            path = this.bean.getModule() + "-" + this.bean.getFileType() + "-command";
        }

        return path;
    }

    /**
     * start does not run execute itself; dispatch decides where and when it runs. Each call
     * overwrites the start time.
     */
    @Override
    public void start(PuffApi.Listener listener) {
        this.taskInfo.uploadStartTimeMillis = System.currentTimeMillis();
        this.setListener(listener);
        this.client.dispatch(this);
    }

    /**
     * The flag is volatile, so other threads see it at once. execute only checks it before the
     * chain begins.
     */
    public void cancel() {
        this.cancelled = true;
    }

    /**
     * Leaves an empty array rather than null. currentItem then returns null, and index 0 points at
     * nothing.
     */
    public synchronized void reset() {
        this.items = new PuffApi.Command[0];
        this.index = 0;
    }

    public void setResponse(PuffApi.CallResponse result) {
        this.response = result;
    }

    public void setSession(PuffTransport session) {
        this.session = session;
    }

    /**
     * A shallow copy, so later changes to the caller's array do not move the task's commands. A
     * null argument leaves items null after the reset.
     */
    public synchronized void setItems(PuffApi.Command[] commands) {
        this.reset();
        this.items = commands == null ? null : Arrays.copyOf(commands, commands.length);
    }

    /**
     * Forwards each callback to the inner listener only when one is set. Progress also updates the
     * task's statistics.
     */
    public class ListenerWrapper implements PuffApi.Listener {
        public PuffApi.Listener listener;

        public ListenerWrapper(PuffApi.Listener listener) {
            this.setListener(listener);
        }

        public void setListener(PuffApi.Listener listener) {
            this.listener = listener;
        }

        @Override
        public void onFinish(PuffApi.CallResponse response, PuffStatistics result) {
            if (this.listener != null) {
                this.listener.onFinish(response, result);
            }

        }

        @Override
        public void onProgress(String key, long byteCount, double percent) {
            // uploadedSize is recorded even when no listener is attached, so the statistics track
            // progress on their own.
            PuffTask.infoOf(PuffTask.this).uploadedSize = byteCount;
            if (this.listener != null) {
                this.listener.onProgress(key, byteCount, percent);
            }

        }

        @Override
        public void onBegin(PuffBean controller) {
            if (this.listener != null) {
                this.listener.onBegin(controller);
            }

        }
    }
}
