/*
 * Builds the IM login request and parses its answer. connect() passes this request to AppManager,
 * which opens the socket if needed and sends the body built by body(). The server's answer goes
 * through response(), or error() on failure, into a RespLogin for the login listener.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.renvozo.library.im.protobuf.Commons$Command;
import com.renvozo.library.im.protobuf.Commons$ServiceType;
import com.renvozo.library.im.protobuf.User$Endpoint;
import com.renvozo.library.im.protobuf.User$LoginRequest;
import com.renvozo.library.im.protobuf.User$LoginResponse;
import com.renvozo.library.im.protobuf.base.PackageEntity;

/**
 * Signs a user in to the IM server. connect() opens the socket when needed and sends the login;
 * the answer goes to the login listener set on AppManager. A reconnect that replays the last
 * login marks it as an auto login.
 */
public class ReqLogin extends IMRequest<ReqLogin, RespLogin> {
    public final long userId;
    public final String token;
    private boolean autoLogin;

    public ReqLogin(long userId, String token) {
        // The user-service login command decides how the server reads the body.
        super(Commons$ServiceType.USER_VALUE, Commons$Command.LOGIN_REQUEST_VALUE);
        this.userId = userId;
        this.token = token;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    /**
     * Package-private, so only code in this package can mark a replayed login as automatic.
     */
    void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public void connect() {
        // AppManager sends the request; calling send() directly would skip its socket handling.
        AppManager.getInstance().login(this);
    }

    @Override
    protected GeneratedMessageLite<?, ?> body() {
        // The body is built when it is sent, so it uses the app id configured at that moment and
        // not the one at construction.
        return User$LoginRequest.newBuilder()
                .setUserId(userId)
                .setToken(token)
                .setEndpoint(User$Endpoint.ANDROID.getNumber())
                .setAppId(AppManager.getInstance().getConfig().getAppId())
                .build();
    }

    @Override
    protected RespLogin response(PackageEntity packet) throws InvalidProtocolBufferException {
        User$LoginResponse response = User$LoginResponse.parseFrom(packet.getBody());
        // A parsed answer gets code 0 and an empty message; the login outcome sits in the server's
        // status value and its enum name.
        return new RespLogin(0, "", response.getStatusValue(), response.getStatus().name());
    }

    @Override
    protected RespLogin error(int code, String msg) {
        // A failure keeps the code and message, and puts status -1 with an empty name so it cannot
        // be taken for a server status.
        return new RespLogin(code, msg, -1, "");
    }
}
