/*
 * A request that copies its sequence and flags from the params' request id and retry count, using
 * 0 when params is null.
 */
package unnamed;

public class TimedRequest<Req extends BaseRequest3> extends BaseRequest {
    public final long sequence;
    public final int flags;

    public TimedRequest(int type, String api, Req params) {
        super(type, api, params);
        this.sequence = params == null?0L:params.requestId;
        this.flags = params == null?0:params.retryCount;
    }
}
