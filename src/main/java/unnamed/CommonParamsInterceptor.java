/*
 * OkHttp interceptor that adds common app, device and user parameters to the query string of GET
 * requests and to the form body of POST requests. Device-level values are built once and cached in
 * base. Locale, country and the IDs read from PreferenceStore are merged into a fresh map on each
 * request. getParamValue reads a parameter back from the request behind a response. logParams
 * writes the map to the debug log only when it differs from the last one logged.
 */
package unnamed;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

public class CommonParamsInterceptor implements Interceptor {

    /**
     * The last parameter string logged, kept so that an identical map is not logged again.
     */
    public String lastParams;

    /**
     * The cache filled by getBaseParams; getRequestParams copies it into a new map, so additions
     * made per request never reach the cache.
     */
    public HashMap<String, String> base;

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();
        HashMap<String, String> newParams = getRequestParams();
        logParams(request.url().encodedPath(), newParams.toString());

        Iterator<String> iterator = newParams.keySet().iterator();
        String action = request.method();
        // Requests with any other method pass through unchanged.
        if ("GET".equals(action)) {
            HttpUrl.Builder newHttpUrlBuilder = request.url().newBuilder();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = newParams.get(key);

                newHttpUrlBuilder.addQueryParameter(key, value);
            }
            requestBuilder.url(newHttpUrlBuilder.build());
        } else if ("POST".equals(action)) {

            FormBody.Builder newParamsBuilder = new FormBody.Builder();

            // A POST body must be a FormBody for this cast to succeed.
            FormBody body = (FormBody) request.body();
            int originalParamCount = body.size();

            for (int i = 0; i < originalParamCount; i++) {
                // Existing fields are copied with addEncoded so they are not encoded a second
                // time; the added fields go through add, which encodes them.
                newParamsBuilder.addEncoded(body.encodedName(i), body.encodedValue(i));
            }

            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = newParams.get(key);

                newParamsBuilder.add(key, value);
            }
            requestBuilder.post(newParamsBuilder.build());
        }

        return chain.proceed(requestBuilder.build());
    }

    public final HashMap<String, String> getRequestParams() {
        HashMap<String, String> params = new HashMap<>();
        params.putAll(getBaseParams());
        long last_bind = PreferenceStore.getInstance().getLastBindTime();
        // A zero last_bind or uid, and an empty imei or gid, are treated as unset and left out.
        if (last_bind != 0) {
            params.put("last_bind", Long.toString(last_bind));
        }
        params.put("lang", PushControl.getLocaleString(AppContextHolder.applicationContext));
        params.put("country", PushControl.getCountry2(AppContextHolder.applicationContext));

        String imei = PreferenceStore.getInstance().getImei();
        if (!TextUtils.isEmpty(imei)) {
            params.put("imei", imei);
        }
        String gid = PreferenceStore.getInstance().getGid();
        if (!TextUtils.isEmpty(gid)) {
            params.put("gid", gid);
        }

        long uid = PreferenceStore.getInstance().getUid();
        if (uid != 0) {
            params.put("uid", Long.toString(uid));
        }
        return params;
    }

    public final HashMap<String, String> getBaseParams() {
        if (base != null) {
            return base;
        }
        HashMap<String, String> params = new HashMap<>();

        Context context = AppContextHolder.applicationContext;
        String app_id = PushLog.getPushkitAppId(context);
        params.put("app_id", app_id);
        params.put("device_id", PushControl.getOrCreateDeviceId(context));
        params.put("sdk_version", PreferenceStore.SDK_VERSION);
        params.put("source", PreferenceStore.getInstance().getSource());
        params.put("manufacturer", Build.MANUFACTURER);
        params.put("device_model", Build.MODEL);
        params.put("os_version", PushLog.getOsVersion());
        params.put("os_type", Integer.toString(2));
        params.put("version", PushRequests.resolveSystemVersion(context, app_id));
        params.put("version_code", Integer.toString(PushLog.getVersionCode(context)));
        base = params;
        return base;
    }

    public static String getLang(Response response) {
        return getParamValue(response, "lang");
    }

    public static String getCountry(Response response) {
        return getParamValue(response, "country");
    }

    /**
     * Returns the first value whose name equals key, or null if the response, its request or the
     * key is missing, the method is neither GET nor POST, or no field matches. POST values are
     * read in decoded form.
     */
    public static String getParamValue(Response response, String key) {
        if (response != null) {
            if (response.request() != null) {
                if (TextUtils.isEmpty(key)) {
                    return null;
                }
                String action = response.request().method();
                if ("GET".equals(action)) {
                    HttpUrl httpUrl = response.request().url();
                    int originalParamCount = httpUrl.querySize();
                    String name;
                    for (int i = 0; i < originalParamCount; i++) {
                        name = httpUrl.queryParameterName(i);
                        if (key.equals(name)) {
                            return httpUrl.queryParameterValue(i);
                        }
                    }
                } else if ("POST".equals(action)) {
                    FormBody formBody = (FormBody) response.request().body();
                    int originalParamCount = formBody.size();
                    String name;
                    for (int i = 0; i < originalParamCount; i++) {
                        name = formBody.name(i);
                        if (key.equals(name)) {
                            return formBody.value(i);
                        }
                    }
                }
            }
        }
        return null;
    }

    public final void logParams(String tag, String params) {
        if (TextUtils.isEmpty(params)) {
            return;
        }
        if (params.equals(lastParams)) {
            return;
        }

        lastParams = params;
        // Keeps only the last path segment as the tag: "/push/bind" logs as "bind", while "/push/"
        // stays whole because nothing follows its last slash.
        int index = tag.lastIndexOf("/");
        if (index >= 0 && index + 1 < tag.length()) {
            tag = tag.substring(index + 1);
        }
        PushLog.getLogger().debug(tag + " -> " + lastParams);
    }
}
