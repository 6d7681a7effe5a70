/*
 * When run, submits an ExecutorTask built from its TaskManager's callback and pending tasks to
 * that manager's executor.
 */
package unnamed;

public class QueuedTask
  implements Runnable
{
  public final TaskManager owner;

  public QueuedTask(TaskManager paramTaskManager)
  {
    this.owner = paramTaskManager;
  }

  @Override
  public void run()
  {
    TaskManager.getExecutor(this.owner).execute(new ExecutorTask(TaskManager.getCallback(this.owner), TaskManager.getPendingTasks(this.owner)));
  }
}
