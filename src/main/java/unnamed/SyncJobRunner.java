/*
 * Runs every registered sync job in map order and then clears the manager's running flag. An
 * exception stops the remaining jobs and is logged.
 */
package unnamed;

import java.util.Iterator;

public class SyncJobRunner implements Runnable {
  public final SyncManager syncManager;

  public SyncJobRunner(SyncManager syncManagerImpl) {
    this.syncManager = syncManagerImpl;
  }

  @Override
  public void run() {
    try {
      Iterator iterator = SyncManager.getJobs(this.syncManager).values().iterator();

      while(iterator.hasNext()) {
        SyncManager.SyncJob job = (SyncManager.SyncJob)iterator.next();
        job.run();
      }
    } catch (Exception e) {
      AccountLogger.log("Sync job exception :" + e.getMessage());
    }

    // Runs after both normal completion and a caught exception, so a failed job does not leave the
    // manager marked as running.
    SyncManager.setRunning(this.syncManager, false);
  }
}
