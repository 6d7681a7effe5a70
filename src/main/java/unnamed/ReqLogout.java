/*
 * The IM logout request. Before it is sent, AppManager drops the stored login, then the request
 * goes out the normal way. This object is itself the result; code is 0 on success and holds the
 * error code on failure.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.renvozo.library.im.protobuf.Commons$Command;
import com.renvozo.library.im.protobuf.Commons$ServiceType;
import com.renvozo.library.im.protobuf.User$LoginRequest;
import com.renvozo.library.im.protobuf.base.PackageEntity;

/**
 * Signs the user out of the IM server; the last login is no longer replayed on reconnect.
 */
public class ReqLogout extends IMRequest<ReqLogout, ReqLogout> {
    public final long userId;
    public int code;

    public ReqLogout(long userId) {
        super(Commons$ServiceType.USER_VALUE, Commons$Command.LOGOUT_REQUEST_VALUE);
        this.userId = userId;
    }

    @Override
    public void send(IMResponseListener<ReqLogout, ReqLogout> listener) {
        // The stored login is dropped first, so it is not replayed on reconnect even if the logout
        // request fails.
        AppManager.getInstance().logout();
        super.send(listener);
    }

    @Override
    protected GeneratedMessageLite<?, ?> body() {
        return User$LoginRequest.newBuilder().setUserId(userId).build();
    }

    @Override
    protected ReqLogout response(PackageEntity packet) {
        // No body is parsed, so on success code keeps its value of 0.
        return this;
    }

    @Override
    protected ReqLogout error(int code, String msg) {
        // Only the code is kept; the message is dropped.
        this.code = code;
        return this;
    }
}
