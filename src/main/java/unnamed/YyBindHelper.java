/*
 * Binds a YY account to the logged-in user by sending a ticket and account code to the host's
 * "/yy/bind.json" with the current access token. An empty code, ticket or token makes the call a
 * no-op. Errors are only printed.
 */
package unnamed;

import android.text.TextUtils;

import com.renvozo.library.account.yy.MTYYSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class YyBindHelper {

    public static void bindYyAccount(String accountCode, String ticket
            , final boolean needPushBindMessage) {

        if (TextUtils.isEmpty(accountCode) || TextUtils.isEmpty(ticket)) {
            return;
        }

        String accessToken = AccountSdk.getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return;
        }

        HttpRequest request = new HttpRequest();
        String host = AccountSdk.getHost();
        request.setUrl(host + "/yy/bind.json");

        if (accessToken != null && accessToken.length() > 0) {
            request.addHeader("Access-Token", accessToken);
        }

        // The common parameters come from the client key, and then ticket and yyuid are added.
        HashMap<String, String> params = ApiClient.buildCommonParams(AccountSdk.getClientAppKey());
        params.put("ticket", ticket);
        params.put("yyuid", accountCode);

        // The common headers are applied after the params are complete, so they can take the added
        // ticket and yyuid into account.
        ApiClient.applyCommonHeaders(request, false, accessToken, params, false);
        try {
            ApiClient.getHttpClient().execute(request, new StringResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Map<String, List<String>> headers, String response) {
                    // The response is parsed only when the caller asked for the push and the body
                    // is non-empty.
                    if (needPushBindMessage && !TextUtils.isEmpty(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject meta = jsonObject.optJSONObject("meta");
                            // A response without "meta" throws here, and the Throwable catch below
                            // swallows it.
                            String errorCode = meta.optString("code", null);
                            // Comparing from the literal side keeps a null code from throwing;
                            // only code "2010" triggers the push with false.
                            if ("2010".equals(errorCode)) {
                                MTYYSDK.pushBindMessageToYYSever(false);
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(HttpRequest request, Exception error) {
                    error.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
