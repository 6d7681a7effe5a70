/*
 * Mutable record of one upload's metrics, with public fields; several setters have names unlike
 * the fields they fill.
 */
package unnamed;

/**
 * What one upload of the upload service measured, sent to the client with its end.
 */
public class StatisticUploadBean {
    public long fileSize;
    public int chunkSize;
    /**
     * Written by setChunkedStatus.
     */
    public int mode;
    public long startTime;
    public long endTime;
    /**
     * Written by setResultCode.
     */
    public int result;
    /**
     * Written by setUploadUrl.
     */
    public String domain;
    /**
     * Written by setUploadKey.
     */
    public String tokenApp;
    /**
     * Written by setTokenDuration.
     */
    public long tokenTime;
    public int progress;
    /**
     * Written by setFailReason.
     */
    public String errorCode;

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getChunkSize() {
        return chunkSize;
    }

    public void setChunkSize(int chunkSize) {
        this.chunkSize = chunkSize;
    }

    public int getMode() {
        return mode;
    }

    /**
     * 0 for a single put, 1 for a chunked upload.
     */
    public void setChunkedStatus(int mode) {
        this.mode = mode;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * 0 until the upload has ended.
     */
    public long getUploadTime() {
        // Elapsed milliseconds, given only once endTime is set: a start of 1000 and an end of 1500
        // give 500, and an endTime of 0 gives 0.
        return endTime > 0 ? endTime - startTime : 0;
    }

    public int getResult() {
        return result;
    }

    public void setResultCode(int result) {
        this.result = result;
    }

    public String getDomain() {
        return domain;
    }

    public void setUploadUrl(String domain) {
        this.domain = domain;
    }

    public String getTokenApp() {
        return tokenApp;
    }

    public void setUploadKey(String tokenApp) {
        this.tokenApp = tokenApp;
    }

    public long getTokenTime() {
        return tokenTime;
    }

    public void setTokenDuration(long tokenTime) {
        this.tokenTime = tokenTime;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setFailReason(String errorCode) {
        this.errorCode = errorCode;
    }
}
