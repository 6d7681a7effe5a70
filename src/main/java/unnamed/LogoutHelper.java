/*
 * Sends a fire-and-forget logout request carrying the current access token; when no token is
 * stored it does nothing.
 */
package unnamed;

import android.text.TextUtils;

import java.util.HashMap;

public class LogoutHelper {

    /**
     * Ignores both success and failure, so the logout outcome is never reported to anyone.
     */
    public static HttpCallHandler noopCallback = new HttpCallHandler() {
        @Override
        public void handleFailure(HttpRequest request, Exception e) {
        }

        @Override
        public void handleResponse(HttpResult response) {
        }
    };

    public static void logout() {
       String tokenKey = AccountSdk.getAccessToken();
        if (TextUtils.isEmpty(tokenKey)) {
            return;
        }
        HttpRequest logoutRequest = new HttpRequest();
        String url = AccountSdk.getHost()+"/users/logout.json";
        logoutRequest.url(url);
        if(!TextUtils.isEmpty(tokenKey)) {
            logoutRequest.header("Access-Token",tokenKey);
        }
        String appkey = AccountSdk.getClientAppKey();
        HashMap<String, String> commonParams = ApiClient.buildCommonParams(appkey);
        ApiClient.applyCommonHeaders(logoutRequest,false,tokenKey,commonParams,false);
        try {
            // The request is queued to run asynchronously; only an exception thrown while queuing
            // it is caught here.
            HttpManager.getInstance().enqueue(logoutRequest, noopCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
