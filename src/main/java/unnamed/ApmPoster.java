/*
 * Sends an APM payload and reports the outcome through a single response object. The byte array is
 * added to the request under the key "Apm", the client executes the request, and the body is
 * parsed into an ApmResponse. That response carries the given entries and JSON items back to the
 * optional callback and to the caller. If any step throws, a fresh response holding the exception
 * message is built and reported as a failure instead.
 */
package unnamed;

import java.util.List;

import org.json.JSONObject;

public class ApmPoster {


    /**
     * @param request 请求参数内容
     */
    public static ApmResponse post(ApmHttpClient httpClient, ApmRequest request,
                                  byte[] byteARR, List<JSONObject> items, List<ApmEntry> bcItems, Apm.Callback iUIController) {
        request.addData("Apm", byteARR);
        if (LogUtil.isEnabled()) {
            LogUtil.log("apm post byte.len=" + (byteARR == null ? 0 : byteARR.length));
        }
        ApmResponse rst = null;

        try {
            ApmResponse response = httpClient.execute(request);
            rst = ApmResponse.fromBody(response == null ? null : response.getBody());
            rst.setEntries(bcItems);
            rst.setJsonItems(items);

            boolean success = rst.isSuccess();
            if (null != iUIController) {
                iUIController.onResult(success, rst);
            }
            String errorMsg = rst.getErrorMessage();
            String string = rst.getResponseText();
            if (LogUtil.isEnabled()) {
                LogUtil.log("apm post response:" + string + ", error: " + errorMsg);
            }
        } catch (Exception e) {
            if (LogUtil.isEnabled()) {
                LogUtil.log("apm post error.", e);
            }
            // A fresh object is built here so the caller still gets the entries and JSON items
            // back when the post fails.
            rst = new ApmResponse();
            rst.setErrorMessage(e.getMessage());
            rst.setEntries(bcItems);
            rst.setJsonItems(items);
            if (null != iUIController) {
                iUIController.onResult(false, rst);
            }
        }
        return rst;
    }
}
