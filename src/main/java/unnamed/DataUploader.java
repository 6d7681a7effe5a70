/*
 * Sends a payload through ApmPoster to the stat url chosen by the context's debug flag. It
 * attaches the task info and file results to the response, and on success records the current time
 * in the context.
 */
package unnamed;

import java.util.List;

import org.json.JSONObject;

/**
 * Posts the packed payload of an apm upload to the apm server and tells the callback the outcome.
 */
public class DataUploader {
    public final Apm.UploadHandler handler;

    public DataUploader(Apm.UploadHandler handler) {
        this.handler = handler;
    }

    public ApmResponse upload(DeviceInfo2 apmContext, ApmCall task, byte[] payload, List<JSONObject> fileResults, Apm.Callback callback) {
        ApmResponse response = ApmPoster.post(new ApmHttpClient(), new ApmRequest(StatUrls.getStatUrl(apmContext.isDebug())),
                payload, fileResults, null, callback);
        response.setInfo(task.getInfo());
        response.setFileResults(fileResults);
        if (response.isSuccess()) {
            apmContext.lastUploadTime = System.currentTimeMillis();
        }
        // The callback is optional, and the response is returned whether or not one is given.
        if (callback != null) {
            callback.onComplete(response.isSuccess(), response);
        }
        return response;
    }
}
