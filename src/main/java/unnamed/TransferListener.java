/*
 * Callbacks for a chunked upload: subclasses must implement onFileCheck and onError, while
 * onStart, onChunkDone and onProgress do nothing by default.
 */
package unnamed;

/**
 * 上传监听器.
 */
public abstract class TransferListener {

    public abstract boolean onFileCheck(String key, long id, String checksum);

    /**
     * 分片完成回调
     *
     * @param blockIdx            已完成的分片号
     */
    public void onChunkDone(String key, long id, int blockIdx) {
    }

    /**
     * 当分片上传出现异常时回调.
     */
    public abstract void onError(String key, long id, int blockIdx, Exception ioe);

    /**
     * 当任务准备就绪开始运行调用.
     */
    public void onStart() {
    }

    /**
     * 这个回调函数时上传进度回调方法
     */
    public void onProgress(String key, long uploadedLength) {
    }
}
