/*
 * Task with the fixed id 10052 that, when run, uploads the scheduler's data through its uploader
 * if one exists, then records the time under "upload_time".
 */
package unnamed;

public class UploadJob extends TaskExecutor.Task {

    public final UploadScheduler owner;

    public UploadJob(UploadScheduler owner) {
        this.owner = owner;
    }


    @Override
    public int getId() {
        return 10052;
    }

    @Override
    public void run() {
        AccountLogger.debug("exec== mUploadJob");
        if (UploadScheduler.getUploader(owner) != null) {
            UploadScheduler.getUploader(owner).upload(UploadScheduler.getUploadData(owner));
            UploadScheduler.saveTime(owner, "upload_time");
        }
    }
}
