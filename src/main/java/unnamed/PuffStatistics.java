/*
 * Collects the figures for one upload in mutable public fields, where -1 marks times and sizes not
 * yet recorded. record turns a call response into an HTTP code and a numeric result, and appends
 * an error tag. markCancelled overwrites the result. toString writes most of the fields out as
 * text.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Class for collecting statistics.
 *
 */
public class PuffStatistics {

    public String fileType;
    public String module;
    public String path;
    public String errorMessage;
    public int httpCode;
    public int retryCount;
    public long uploadTimeMillis = -1;
    public long uploadStartTimeMillis = -1;
    public long uploadEndTimeMillis = -1;
    public int mode = -1;
    public long fileSize = -1;
    public String fileKey = "";
    public long bytesWritten = 0;
    public long chunkSize = -1;
    public int threadCount;
    public ArrayList<String> domainList = new ArrayList<>();
    public ArrayList<String> cdnAddressList = new ArrayList<>();
    public long tokenStartTimeMillis = -1;
    public long tokenEndTimeMillis = -1;
    /**
     * volatile, so a value written by one thread is seen by other threads reading it.
     */
    public volatile long uploadedSize = -1;
    public ArrayList<String> clientErrorCodeList = new ArrayList<>();
    /**
     * Stays -888 until recordResult sets 0, -1, -2 or -999, or until markCancelled sets -3.
     */
    public int result = -888;

    public PuffStatistics() {

    }

    public void record(PuffApi.CallResponse response) {
        // The result is set before the tag is added; both calls do nothing for a null response.
        recordResult(response);
        recordTag(response);
    }

    public void recordTag(PuffApi.CallResponse response) {
        if (response != null && response.error != null) {
            StringBuilder tag = new StringBuilder();
            // The tag prefix depends on the step that failed: "t:" for token, "qn:" for upload and
            // "c:" otherwise. A token error with code 401 is stored as "t:401".
            if ("token".equals(response.error.step)) {
                tag.append("t:");
            } else if ("upload".equals(response.error.step)) {
                tag.append("qn:");
            } else {
                tag.append("c:");
            }
            tag.append(response.error.code);
            clientErrorCodeList.add(tag.toString());
        }
    }

    public final void recordResult(PuffApi.CallResponse response) {
        if (response == null) {
            return;
        }

        // httpCode is overwritten for every non-null response, whatever the outcome.
        httpCode = response.statusCode;
        // Success needs no error together with a body. If both error and response are null,
        // the result is -999.
        if (response.error == null && response.response != null) {
            this.result = 0;
        } else if (response.error != null && "token".equals(response.error.step)) {
            this.result = -1;
        } else if (response.error != null && "upload".equals(response.error.step)) {
            this.result = -2;
        }else {
            // Also reached when an error's step is neither token nor upload.
            this.result = -999;
        }
    }

    @Override
    public String toString() {
        return "PuffStatics{" + "uploadTimeMillis=" + uploadTimeMillis + ", uploadStartTimeMillis=" + uploadStartTimeMillis + ", uploadEndTimeMillis=" + uploadEndTimeMillis + ", mode=" + mode + ", fileType='" + fileType + '\'' + ", fileSize=" + fileSize + ", fileKey='" + fileKey + '\'' + ", bytesWritten=" + bytesWritten + ", chunkSize=" + chunkSize + ", domainList=" + domainList + ", httpCode=" + httpCode + ", cdnAddressList=" + cdnAddressList + ", tokenStartTimeMillis=" + tokenStartTimeMillis + ", tokenEndTimeMillis=" + tokenEndTimeMillis + ", module='" + module + '\'' + ", uploadedSize=" + uploadedSize + ", clientErrorCodeList=" + clientErrorCodeList + ", result=" + result + ", errorMessage='" + errorMessage + '\'' + '}';
    }

    public void markCancelled() {
        this.result = -3;
    }
}
