/*
 * Both fetch methods build a GET url from the base address with Uri.Builder, which percent-encodes
 * every parameter, and hand it to get. get sends the request on the shared OkHttp client without
 * blocking. The listener therefore hears back on an OkHttp thread, not on the caller's thread.
 */
package unnamed;

import android.net.Uri;

import com.renvozo.libmtsns.Weixin.PlatformWeixin;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * WeChat's OAuth API (setting hilight.weixin.url, WeChat's own address otherwise): exchanges an
 * auth code for an access token and reads the user's info. The listener hears the answer's body
 * (onFileCheck) or the failure (onError).
 */
public class WeixinApi {
    /**
     * The property is read on every request, so setting it at run time redirects the requests made
     * after that.
     */
    public static String baseUrl() {
        return System.getProperty("hilight.weixin.url", "https://api.weixin.qq.com");
    }

    /**
     * grant_type is always authorization_code. The answer reaches onFileCheck as raw JSON and is
     * not parsed here.
     */
    public static void fetchAccessToken(String appId, String secret, String code, TransferListener listener) {
        get(Uri.parse(baseUrl() + "/sns/oauth2/access_token").buildUpon()
                .appendQueryParameter("appid", appId)
                .appendQueryParameter("secret", secret)
                .appendQueryParameter("code", code)
                .appendQueryParameter("grant_type", "authorization_code").build().toString(), listener);
    }

    public static void fetchUserInfo(String token, String openId, PlatformWeixin.UserInfoRequest request, TransferListener listener) {
        get(Uri.parse(baseUrl() + "/sns/userinfo").buildUpon()
                .appendQueryParameter("access_token", token)
                .appendQueryParameter("openid", openId).build().toString(), listener);
    }

    public static void get(final String url, final TransferListener listener) {
        // enqueue returns at once, and exactly one of the two callbacks below runs later.
        HttpManager.getInstance().client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures report code -1, which no HTTP status uses.
                listener.onError(url, 0, -1, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // try-with-resources closes the response on every path, including the early error
                // return.
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        // For example, a 401 reaches onError with code 401 and the message HTTP
                        // 401, and the body is never read.
                        listener.onError(url, 0, r.code(), new IOException("HTTP " + r.code()));
                        return;
                    }
                    // string() reads the whole body into memory, and a missing body passes null
                    // on.
                    listener.onFileCheck(url, 0, r.body() == null ? null : r.body().string());
                }
            }
        });
    }
}
