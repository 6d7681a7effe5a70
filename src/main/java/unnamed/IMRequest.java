/*
 * Base of typed IM requests. Subclasses fix module and command in their constructor, supply the
 * protobuf body, and read the answer or build an error answer. send stores the listener and passes
 * the request to AppManager. finish hands the outcome back as the concrete subclass type.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.renvozo.library.im.protobuf.base.PackageEntity;

/**
 * One request to the IM server: the module and command it is sent with, its protobuf body, and
 * how its answer is read. Unanswered requests are sent again up to retryCount times, one timeout
 * apart, before the listener is told of the failure.
 */
public abstract class IMRequest<Req extends IMRequest<Req, Resp>, Resp> {
    /**
     * Narrowed to short by the constructor, so an int beyond the short range wraps: 40000 becomes
     * -25536.
     */
    public final short module;
    public final short command;
    public short seqNum;
    public int retryCount;
    /**
     * 10000 ms is 10 seconds per attempt.
     */
    public int timeoutMillis = 10000;
    /**
     * Set by send. When it is null, finish drops the outcome.
     */
    public IMResponseListener<Req, Resp> listener;

    protected IMRequest(int module, int command) {
        this.module = (short) module;
        this.command = (short) command;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * The listener is stored before sending so that the answer can reach it. Sending again
     * replaces the earlier listener.
     */
    public void send(IMResponseListener<Req, Resp> listener) {
        this.listener = listener;
        AppManager.getInstance().send(this);
    }

    protected abstract GeneratedMessageLite<?, ?> body();

    /** Reads the server's answer to this request. */
    protected abstract Resp response(PackageEntity packet) throws InvalidProtocolBufferException;

    /** The answer given when the request failed; code is a Commons$ErrorCode number. */
    protected abstract Resp error(int code, String msg);

    /**
     * The cast holds because each subclass names itself as Req.
     */
    @SuppressWarnings("unchecked")
    void finish(boolean isSuccess, Resp resp) {
        if (listener != null) {
            listener.onResponse(isSuccess, (Req) this, resp);
        }
    }
}
