package unnamed;

/**
 * 消息接收
 */
public interface MessageSink {

    /**
     * 写入消息
     */
    void write(String message);

    /**
     * 写入带标志的消息
     */
    void writeWithFlag(boolean flush, String message);

}
