/*
 * Signs outgoing OkHttp requests. generateSignatures collects request parameter values and the URL
 * path, then asks SigEntity for a signature, time and version. intercept appends those three
 * values as sig, sig_time and sig_version, to the query of a GET or to the form body of a POST,
 * before sending.
 */
package unnamed;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import android.content.Context;

import com.renvozo.secret.SigEntity;

import java.io.IOException;
import java.util.Iterator;

/**
 * 添加签名拦截器
 */
public class SignInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        //<editor-fold desc = "添加签名">
        String[] sig = generateSignatures(request);
        // Only a three-item result is applied; null leaves the request unsigned, and methods other
        // than GET and POST are sent unchanged.
        if (sig != null && sig.length == 3) {
            String method = request.method();
            if ("GET".equals(method)) {
                //添加签名到url中
                HttpUrl.Builder httpUrlBuilder = request.url().newBuilder();
                httpUrlBuilder.addQueryParameter("sig", sig[0]);
                httpUrlBuilder.addQueryParameter("sig_time", sig[1]);
                httpUrlBuilder.addQueryParameter("sig_version", sig[2]);
                builder.url(httpUrlBuilder.build());
            }
            else if ("POST".equals(method)) {
                FormBody.Builder formBuilder = new FormBody.Builder();
                // The POST body must be a FormBody for this cast to succeed.
                FormBody formBody = (FormBody) request.body();
                for (int i = 0, size = formBody.size(); i < size; i++) {
                    // Pairs are copied in their encoded form so their values are not encoded a
                    // second time.
                    formBuilder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));
                }
                //添加签名到body中
                formBuilder.add("sig", sig[0]);
                formBuilder.add("sig_time", sig[1]);
                formBuilder.add("sig_version", sig[2]);
                builder.post(formBuilder.build());
            }
        }
        //</editor-fold>
        return chain.proceed(builder.build());
    }

    public final String[] generateSignatures(Request request) {
        if (request == null) {
            return null;
        }
        // With signing turned off, fixed placeholder values are still returned and appended to the
        // request.
        if(!PreferenceStore.getInstance().isSignEnabled()) {
            return new String[] {"false", "0", "0"};
        }
        String method = request.method();
        HttpUrl httpUrl = request.url();
        int querySize = httpUrl.querySize();
        int postParameterSize = 0;
        RequestBody requestBody = request.body();
        if ("POST".equals(method) && requestBody instanceof FormBody) {
            postParameterSize = ((FormBody) requestBody).size();
        }
        // Only values go into the array, query values first and then form values; names are not
        // included.
        String[] params = new String[querySize + postParameterSize];
        int curIndex = 0;
        Iterator<String> iterator = httpUrl.queryParameterNames().iterator();
        while (iterator.hasNext()) {
            String name = iterator.next();
            // queryParameter gives the decoded first value for each distinct name, while the form
            // values below are taken encoded.
            params[curIndex] = httpUrl.queryParameter(name);
            curIndex++;
        }
        if (postParameterSize > 0) {
            FormBody formBody = (FormBody) request.body();
            for (int i = 0; i < postParameterSize; i++) {
                params[curIndex] = formBody.encodedValue(i);
                curIndex++;
            }
        }
        String path = httpUrl.encodedPath();
        // The key is the encoded path without its leading slash: "/users/logout.json" gives
        // "users/logout.json".
        String key = path.startsWith("/") ? path.substring(1) : path;
        SigEntity sigEntity = null;
        try {
            Context context = AppContextHolder.applicationContext;
            sigEntity = SigEntity.generatorSig(key, params, PushLog.getAppKey(context),context);
        } catch (Throwable e) {
            // Any failure, including an Error, is logged and leaves sigEntity null, so the request
            // goes out unsigned.
            PushLog.getLogger().error("pushInterceptor errors.", e);
        }
        if (sigEntity == null) {
            return null;
        }
        return new String[] {sigEntity.sig, sigEntity.sigTime, sigEntity.sigVersion};
    }
}
