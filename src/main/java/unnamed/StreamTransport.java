/*
 * Adapts a pair of java.io streams to Transport's read and write calls and turns stream failures
 * into jv exceptions with codes. The constructor sets only the output stream, so inputStream must
 * be assigned before reading.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamTransport extends Transport {
    /**
     * 输入流
     */
    public InputStream inputStream = null;

    /**
     * 输出流
     */
    public OutputStream outputStream = null;

    /**
     * 以输出流构造
     * @param os 输出流
     */
    public StreamTransport(OutputStream os){
        outputStream =os;
    }

    /**
     * 读数据
     * @param bytes 目标缓冲区
     * @param i 偏移量
     * @param i1 最大读取长度
     */
    @Override
    public int read(byte[] bytes, int i, int i1) throws com.xiaomi.push.jv {
        // A missing stream throws code 1, and an IOException throws code 0 with the cause
        // attached.
        if (inputStream == null) {
            throw new com.xiaomi.push.jv(1, "Cannot read from null inputStream");
        }
        int ret = 0;
        try {
            ret = inputStream.read(bytes, i, i1);
        } catch (IOException iOException) {
            throw new com.xiaomi.push.jv(0, iOException);
        }
        // End of stream (-1) throws code 4, so a normal return is a count of 0 or more, which may
        // be fewer bytes than requested.
        if(ret < 0){
            throw new com.xiaomi.push.jv(4);
        }
        return ret;
    }

    /**
     * 写数据
     * @param bytes 数据缓冲区
     * @param i 起始偏移量
     * @param i1 写入长度
     * @throws com.xiaomi.push.jv
     */
    @Override
    public void write(byte[] bytes, int i, int i1) throws com.xiaomi.push.jv {
        if(outputStream == null){
            throw new com.xiaomi.push.jv(1, "Cannot write to null outputStream");
        }
        try {
            outputStream.write(bytes, i, i1);
        } catch (IOException iOException) {
            throw new com.xiaomi.push.jv(0, iOException);
        }
    }
}
