/*
 * Listener for SNS platform actions. The progress and cancel callbacks do nothing by default, and
 * subclasses must implement onStatus.
 */
package unnamed;

public abstract class TaskListener {

    public void onActionProgress(SnsPlatform snsPlatform, int action, int progress) {
    }

    public void onCancel(SnsPlatform snsPlatform, int action) {
    }

    /**
     * 任务执行状态
     */
    public abstract void onStatus(SnsPlatform snsPlatform, int action, SNSResult result, Object... args);

}
