/*
 * Fetches an upload policy synchronously with a new HTTP client, then turns the first element of
 * the JSON array reply into a token bean whose order lists the clouds to try. Every outcome,
 * including network and parse failures, reaches the caller through one callback call on the
 * calling thread.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.mtuploader.GlobalConfig;
import com.renvozo.mtuploader.MtUploadService;
import com.renvozo.mtuploader.bean.MtBusinessBean;
import com.renvozo.mtuploader.bean.MtTokenBean;
import com.renvozo.mtuploader.bean.MtTokenItem;
import com.renvozo.mtuploader.bean.MtUploadBean;
import com.renvozo.mtuploader.bean.MtUploadRequestTokenBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the upload strategy server for the token of one upload: the clouds to try in order, each
 * with its key, token and hosts.
 */
public class TokenRequester {

    /**
     * Set only through setKeyCodeEnabled; volatile so a write is seen across threads.
     */
    public static volatile boolean keyCodeEnabled = false;

    public interface Callback {
        /**
         * statusCode -1 brings the token; any other is the failure's code.
         */
        void onResult(int statusCode, String msg, MtTokenBean data);
    }

    public static void setKeyCodeEnabled(boolean enabled) {
        keyCodeEnabled = enabled;
    }

    public static void requestToken(Context context, MtUploadBean bean, MtUploadRequestTokenBean requestTokenBean, Callback callback) {
        MtBusinessBean business = new MtBusinessBean().getBusinessBeanFromUploadBean(bean);
        // An absent or empty request server falls back to a system property, and then to a
        // built-in default.
        String server = requestTokenBean == null || TextUtils.isEmpty(requestTokenBean.getRequestServer())
                ? System.getProperty("hilight.puff.url", "https://strategy.upload.example/") : requestTokenBean.getRequestServer();
        // Resolution follows URL rules: a base ending in "/" keeps its path, so ".../v1/" gives
        // ".../v1/upload/policy", while ".../v1" gives ".../upload/policy".
        HttpUrl url = HttpUrl.get(server).resolve("upload/policy").newBuilder()
                .addQueryParameter("app", business.getUploadKey())
                .addQueryParameter("type", business.getFileType())
                .addQueryParameter("count", "1")
                .addQueryParameter("suffix", business.getSuffix())
                .build();
        GlobalConfig config = MtUploadService.getGlobalConfig();
        // Timeouts come from the service's global config, in milliseconds; a new client is built
        // for each request.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(config.getTokenConnectTimeOut(), TimeUnit.MILLISECONDS)
                .readTimeout(config.getTokenSocketReadTimeOut(), TimeUnit.MILLISECONDS)
                .writeTimeout(config.getTokenSocketWriteTimeOut(), TimeUnit.MILLISECONDS)
                .build();
        Request.Builder request = new Request.Builder().url(url);
        // The header is sent only when the bean has a non-empty access token.
        if (!TextUtils.isEmpty(bean.getAccessToken())) {
            request.header("Access-Token", bean.getAccessToken());
        }
        try (Response response = client.newCall(request.build()).execute()) {
            // Read before the status check, so a failed reply's body becomes the callback's
            // message.
            String body = response.body().string();
            if (!response.isSuccessful()) {
                callback.onResult(response.code(), body, null);
                return;
            }
            // -1 marks success; only element 0 of the reply array is parsed.
            callback.onResult(-1, null, parseToken(new JSONArray(body).getJSONObject(0)));
        } catch (Exception e) {
            MtUploadLogger.logThrowable("MtTokenRequester", e);
            callback.onResult(CancelledResult.getErrorCode(e), e.toString(), null);
        }
    }

    public static MtTokenBean parseToken(JSONObject json) throws Exception {
        MtTokenBean token = new MtTokenBean();
        // Required: a reply without order throws and is reported as a failure.
        JSONArray orderArray = json.getJSONArray("order");
        List<String> order = new ArrayList<>();
        for (int i = 0; i < orderArray.length(); i++) {
            order.add(orderArray.getString(i));
        }
        token.setOrder(order);
        // Cloud entries are optional; an absent one is stored as null.
        token.setQiniu(parseItem(json.optJSONObject(MtTokenBean.TYPE_QINIU)));
        token.setMtyun(parseItem(json.optJSONObject(MtTokenBean.TYPE_MEITU)));
        return token;
    }

    public static MtTokenItem parseItem(JSONObject json) {
        if (json == null) {
            return null;
        }
        MtTokenItem item = new MtTokenItem();
        item.token = json.optString("token");
        item.key = json.optString("key");
        item.url = json.optString("url");
        item.backupUrl = json.optString("backup_url");
        item.ttl = json.optInt("ttl");
        item.chunkSize = json.optInt("chunk_size");
        // Absent strings become empty, an absent ttl or chunk_size becomes 0, and absent timeouts
        // become -1.
        item.connectTimeout = json.optInt("connect_timeout", -1);
        item.socketTimeout = json.optInt("socket_timeout", -1);
        return item;
    }
}
