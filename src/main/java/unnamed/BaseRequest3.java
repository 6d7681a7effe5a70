/*
 * Abstract request base that adds id, timeout, retry and priority fields; getTimeout returns the
 * millisecond timeout.
 */
package unnamed;

public abstract class BaseRequest3<Resp extends BaseRequest>  extends PacketHandler{

    public  long requestId;

    public long timeoutMillis;

    public int retryCount;

    public int priority;

    public  long  getTimeout(){
        return timeoutMillis;
    }

    protected BaseRequest3() {
        super(0, 0, 0L, false, 0);
    }

}
