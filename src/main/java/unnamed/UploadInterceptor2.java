/*
 * Runs an upload request on the PuffTransport taken from the request's session, failing with
 * UploadException when none is set; prepare does nothing.
 */
package unnamed;

import com.renvozo.puff.error.UploadException;
import com.renvozo.puff.interceptor.PuffCommand;

public class UploadInterceptor2 implements UploadInterceptor {

    @Override
    public PuffApi.CallResponse intercept(Chain chain) throws Exception {
        PuffTransport uploader = chain.getRequest().getSession();
        PuffApi.CallResponse result;
        if (uploader == null) {
            throw new UploadException("uploader is null");
        } else {
            result = uploader.execute(chain.getRequest());
        }

        return result;
    }

    @Override
    public void prepare(Chain chain, PuffCommand command) {}

    @Override
    public PuffApi.CallResponse recover(Throwable throwable) {
        int errorCode;
        String desc;

        // Any throwable becomes a CallResponse carrying error code -4001 labelled "upload", with
        // the throwable's text in the description.
        errorCode = -4001;
        desc =   "Some error have occurred when we upload. msg: "  + throwable.toString();

        PuffApi.CallError error = new PuffApi.CallError("upload", desc, errorCode);
        return new PuffApi.CallResponse(error);
    }
}
