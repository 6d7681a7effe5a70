/*
 * Sends the bind-phone request for the signed-in account. It merges the caller's carrier params
 * into the default params, adds the common headers and the access token, and runs the request
 * through HttpManager. The answer goes to the strategy's callback.
 */
package unnamed;

import android.text.TextUtils;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.common.enums.SceneType;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds the SIM's phone to the signed-in account with the carrier's one-key token
 * (AccountQuickBindActivity, QuickBindDialogFragment): the token and the carrier's params go to
 * the bind-phone API, and the answer to the strategy's callback.
 */
public class QuickBindRequest {
    public final BaseAccountSdkActivity activity;
    public final SceneType sceneType;
    public final BindStrategy strategy;

    public QuickBindRequest(BaseAccountSdkActivity activity, SceneType sceneType, BindStrategy strategy) {
        this.activity = activity;
        this.sceneType = sceneType;
        this.strategy = strategy;
    }

    public void requestBind(Map<String, String> params) {
        HttpRequest httpRequest = new HttpRequest();
        // The endpoint is the account host followed by the bind-phone path, so the host must be
        // configured before any bind.
        httpRequest.setUrl(AccountSdk.getHost() + ApiClient.bindPhonePath);
        HashMap<String, String> map = ApiClient.buildDefaultParams();
        // The caller's params are put after the defaults, so they win when a key appears in both.
        map.putAll(params);
        // The token is read from the account SDK on every request, so a bind after logging out
        // carries no token.
        String authToken = ApiClient.getAccessToken(AccountSdk.getAccessToken());
        ApiClient.applyCommonHeaders(httpRequest, false, authToken, map, true);
        // The header is only added when there is a token; without one the request goes out with
        // just the common headers.
        if (!TextUtils.isEmpty(authToken)) {
            httpRequest.setHeader("Access-Token", authToken);
        }
        // The request runs asynchronously, and its result reaches strategy.callback rather than
        // this class.
        HttpManager.getInstance().execute(httpRequest, strategy.callback);
    }
}
