/*
 * Holds the bookkeeping for one upload block: its index, offset, size, returned context, retry
 * count and key.
 */
package unnamed;

public class BlockInfo {
    /**
     * 当前块在上传数据中的序号
     */
    public int blockIndex;
    /**
     * 当前块在原始数据中的偏移位置
     */
    public long offset;
    /**
     * 当前块的大小
     */
    public long blockSize;
    /*
     * 返回当前块上传成功后返回的context
     */
    public String token;
    /**
     * 当前的块重传次数
     */
    public int retryCount;
    public String key;

    @Override
    public String toString() {
        // Only index, size and offset are printed; token, retryCount and key are left out.
        return "{" +
                "blockIndex:" + blockIndex + "," +
                "blockSize:" + blockSize + "," +
                "offset:" + offset +
                "}";
    }
}
