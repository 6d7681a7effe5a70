/*
 * Holds the account service hosts and request paths, and builds signed request parameters.
 * buildCommonParams, or buildDefaultParams with the SDK's client app key, collects client, device
 * and locale fields. applyCommonHeaders then signs that map with addSignToParams, copies every
 * entry onto an HttpRequest and adds an Unlogin-Token header. addSignToParams, addSignToUrl and
 * buildSigMessage share one signing pattern: they add the access token to the map for a while,
 * sign the path and the map's values with SigEntity, then remove the token again. Maps passed in
 * are changed in place, and getHttpClient lazily creates one shared HttpManager.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.account.protocol.AccountSdkJsFunGetRegisterResponse;
import com.renvozo.library.account.util.AccountLanauageUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.webauth.AccountSdkSigMessage;
import com.renvozo.secret.SigEntity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    // 各环境的服务器地址
    public static String preApiHost = "https://preapi.account.example";
    public static String betaApiHost = "http://betaapi.account.example";
    public static String apiHost = "https://api.account.example";
    public static String gpreApiHost = "https://gpreapi.account.example";
    public static String betaApiHostAlt = "http://beta-api.account.example";
    public static String gApiHost = "https://gapi.account.example";

    // 按登录环境（AccountSdk.setLoginType）与海外与否选用的地址：0 正式，1 预发，2 测试
    public static String DEFAULT_AGREEMENT_URL = apiHost;
    public static String DEFAULT_AGREEMENT_URL_OVERSEAS = gApiHost;
    public static String SIMPLE_AGREEMENT_URL = preApiHost;
    public static String SIMPLE_AGREEMENT_URL_OVERSEAS = gpreApiHost;
    public static String NORMAL_AGREEMENT_URL = betaApiHost;
    public static String NORMAL_AGREEMENT_URL_OVERSEAS = betaApiHostAlt;

    //请求 Path
    public static String refreshTokenPath = "/oauth/refresh_token.json";//刷新 access_token
    public static String grantByClientPath = "/oauth/grant_by_client.json";//根据客户端换取 access_token
    public static String authListPath = "/api/web_view_auth/auth_list.json";//WebView 授权列表
    public static String apiAccessTokenPath = "/api/oauth/access_token.json";//获取 access_token
    public static String loginVerifyCodePath = "/common/login_verify_code.json";//获取登陆验证码
    public static String oauthAccessTokenPath = "/oauth/access_token.json";//登录换取 access_token
    public static String openAccessTokenPath = "/yy/open_access_token.json";//开放平台 access_token
    public static String appConfigPath = "/init/get_app_config.json";//获取 App 配置
    public static String textVerifyCodePath = "/common/text_verify_code.json";//获取文本验证码
    public static String isPhoneRegisteredPath = "/common/is_phone_registered.json";//手机号是否已注册
    public static String assocPhonePath = "/account/assoc_phone.json";//某个账号关联手机号
    public static String bindPhonePath = "/account/bind_phone.json";//某个账号绑定手机号
    public static String checkAccessTokenPath = "/sso/check_access_token.json";//判断 access_token 是否有效 【单点登录】
    public static String ssoAccessTokenPath = "/sso/access_token.json";//换取 access_token 【单点登录】
    public static String captchaPath = "/captcha/show";//获取图形验证码
    public static String voiceVerifyCodePath = "/common/voice_verify_code.json";//获取语音验证码
    public static String sendEmailVerifyCodePath = "/common/send_email_verify_code.json";//获取邮箱验证码
    public static String createAccountPath = "/account/create.json";//创建账号
    public static String createAndAssocPhonePath = "/account/create_and_assoc_phone.json";//创建账号并关联手机号
    public static String isPasswordStrongPath = "/common/is_password_strong.json";//判断是否为强密码

    /**
     * Params are signed first, so they gain sig, sigVersion and sigTime, and the token is signed
     * but not kept. Then every entry is copied onto the request, and the header is added last. The
     * signed path comes from request.getUrl(), so the URL must already be set, as CaptchaLoadTask
     * does. An empty URL or an empty map skips signing, but the copy and the header still happen.
     * isSub turns on the register-response token fallback of getAccessToken.
     */
    public static void applyCommonHeaders(HttpRequest request, boolean areParamsEncode, String access_token, HashMap<String, String> params, boolean isSub) {
        //添加sig到params
        addSignToParams(request.getUrl(), access_token, params, isSub);

        // areParamsEncode sends every entry, the sig fields included, through addEncodedParam, and
        // otherwise through addParam.
        for (String key : params.keySet()) {
            if (areParamsEncode) {
                request.addEncodedParam(key, params.get(key));
            } else {
                request.addParam(key, params.get(key));
            }
        }
        //这个设备 免注册免登陆的一个唯一标识
        String unloginToken = AccountSessionManager.getUnloginToken(AppContext.getContext());
        // The header is sent only when a non-empty token is stored for this device, and the log
        // line never prints its value.
        if (!TextUtils.isEmpty(unloginToken)) {
            AccountSdkLog.logDebug("Unlogin-Token  = ***");
            request.addHeader("Unlogin-Token", unloginToken);
        }
    }

    /**
     * Builds a new map on each call. client_id, client_channel_id, client_language and each device
     * field are left out when their value is empty. version, sdk_version, zip_version, os_type,
     * gid and is_eu are always put, and is_eu is either "1" or "0".
     */
    public static HashMap<String, String> buildCommonParams(String appKey) {
        HashMap<String, String> params = new HashMap<>();

        /**
         * 账号的clientId
         */
        if (!TextUtils.isEmpty(appKey)) {
            params.put("client_id", appKey);
        }
        /**
         * 当前客户端的版本号
         */
        params.put("version", EuRegionChecker.getVersion());

        /**
         * sdk版本号
         */
        params.put("sdk_version", AccountSdk.getSdkKey());

        /**
         * 固定的 zip_version
         * */
        params.put("zip_version", "3.1.2.3");


        /**
         * 操作系统, 固定传android
         */
        params.put("os_type", "android");

        /**
         * 移动设备 ID
         */
        params.put("gid", EuRegionChecker.getGid());

        /**
         *  客户端渠道号
         */
        String channelId = AccountSdk.getSessionToken();
        if (!TextUtils.isEmpty(channelId)) {
            params.put("client_channel_id", channelId);
        }

        /**
         * 当前应用的语言环境
         */
        String language = AccountLanauageUtil.getLanguageCode();
        if (!TextUtils.isEmpty(language)) {
            params.put("client_language", language);
        }

        /**
         * 是否位于欧盟
         * */
        if (!EuRegionChecker.isEu()) {
            params.put("is_eu", "0");
        } else {
            params.put("is_eu", "1");
        }

        /**
         * 欧盟内时，仅在该开关打开的情况下上报设备信息
         * */
        boolean isOpenTag = false;
        // The switch that lets device fields through for EU users comes from isDebug() when logged
        // in and from isReleaseMode() otherwise. Outside the EU the condition below short-circuits
        // and the switch is not consulted.
        if (AccountSdk.isLoggedIn()) {
            isOpenTag = AccountSdk.isDebug();
        } else {
            isOpenTag = AccountSdk.isReleaseMode();
        }

        // Example: an EU user who is logged out while isReleaseMode() is false gets none of iccid,
        // imei, android_id, client_model, client_network, client_operator or client_os. A non-EU
        // user gets each of them whose value is non-empty.
        if (!EuRegionChecker.isEu() || isOpenTag) {
            /**
             * 当前手机的ICCID
             * */
            String iccId = EuRegionChecker.getIccid(AppContext.getContext(), "");
            if (!TextUtils.isEmpty(iccId)) {
                params.put("iccid", iccId);
            }

            /**
             * 移动设备串号
             */
            String imei = EuRegionChecker.getImei(AppContext.getContext(), "");
            if (!TextUtils.isEmpty(imei)) {
                params.put("imei", imei);
            }

            /**
             * Android ID
             */
            String androidId = EuRegionChecker.getAndroidId(AppContext.getContext());
            if (!TextUtils.isEmpty(androidId)) {
                params.put("android_id", androidId);
            }

            /**
             * 手机型号
             */
            String model = EuRegionChecker.getModel();
            if (!TextUtils.isEmpty(model)) {
                params.put("client_model", model);
            }

            /**
             * 移动网络类型
             */
            String network = EuRegionChecker.getNetworkType(AppContext.getContext());
            if (!TextUtils.isEmpty(network)) {
                params.put("client_network", network);
            }

            /**
             * 运营商
             */
            String operator = EuRegionChecker.getOperator(AppContext.getContext());
            if (!TextUtils.isEmpty(operator)) {
                params.put("client_operator", operator);
            }

            String clientOs = EuRegionChecker.getOs();
            if (!TextUtils.isEmpty(clientOs)) {
                params.put("client_os", clientOs);
            }
        }

        return params;
    }

    /**
     * 以 client_id 为 key 放入 clientId
     */
    public static void putClientId(HashMap<String, String> httpParams, String clientId) {
        // The put is unconditional, so it replaces any client_id already present, such as the app
        // key added by buildCommonParams.
        httpParams.put("client_id", clientId);
    }

    /**
     * 创建公共参数 HashMap
     */
    public static HashMap<String, String> buildDefaultParams() {
        // If the client app key is empty, the map has no client_id; a caller can add one later
        // with putClientId.
        return buildCommonParams(AccountSdk.getClientAppKey());
    }

    /**
     * Created lazily by getHttpClient. It is volatile so that a thread seeing it non-null outside
     * the lock also sees a fully built HttpManager.
     */
    public static volatile HttpManager sharedClient;

    /**
     * Returns access_token unchanged unless it is empty and the stored register response is
     * non-empty. In that case the response is parsed as JSON, and its access_token field replaces
     * the argument only when that field is non-empty. Malformed JSON prints a stack trace and
     * returns the original empty value. Example: an argument of "" with response
     * {"access_token":"abc"} gives "abc", and response {} gives "".
     */
    public static String getAccessToken(String access_token) {
        if (TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(AccountSdkJsFunGetRegisterResponse.responseData)) {
            try {
                JSONObject object = new JSONObject(AccountSdkJsFunGetRegisterResponse.responseData);
                String result = object.optString("access_token", "");
                if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.logDebug("getAccessToken from AccountSdkJsFunGetRegisterResponse.responseData => " + (TextUtils.isEmpty(result) ? "" : "***"));
                }
                if (!TextUtils.isEmpty(result)) {
                    access_token = result;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return access_token;
    }

    /**
     * Returns url with sig, sigVersion and sigTime appended, or url unchanged when it is empty or
     * httpParams is null or empty. Unlike addSignToParams, it leaves no sig entries in the map, so
     * the signature travels only in the URL.
     */
    public static String addSignToUrl(String url, String access_token, HashMap<String, String> httpParams, boolean isSub) {
        if (!TextUtils.isEmpty(url) && httpParams != null && !httpParams.isEmpty()) {
            if (isSub) {
                access_token = getAccessToken(access_token);
            }

            boolean isTokenNotEmpty = !TextUtils.isEmpty(access_token);
            // token 参与签名
            if (isTokenNotEmpty) {
                // The token is put here only so that its value is among the signed values; it is
                // removed again after signing.
                httpParams.put("Access-Token", access_token);
            }

            // Only values are signed, not keys, in HashMap iteration order, which follows key
            // hashing rather than insertion order. Adding or removing any key, including the
            // temporary Access-Token, changes this array and so changes the signature.
            String paramsValues[] = httpParams.values().toArray(new String[0]);

            String urlPath = "";
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            // The signed path is uri.getPath() minus its first character, so a path of
            // /oauth/refresh_token.json signs oauth/refresh_token.json. A URL with an empty path
            // is signed as a whole.
            if (!TextUtils.isEmpty(path)) {
                urlPath = path.substring(1);
            } else {
                urlPath = url;
            }

            SigEntity sigEntity;
            // An AccountSdk flag picks the generatorSig overload that also receives the
            // application context. The path, the values and the app id string are the same in both
            // calls.
            if (AccountSdk.isWeixinInstalled()) {
                sigEntity = SigEntity.generatorSig(urlPath, paramsValues, "<SIG_APP_ID>", AppContext.getContext());
            } else {
                sigEntity = SigEntity.generatorSig(urlPath, paramsValues, "<SIG_APP_ID>");
            }
            if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logDebug("addParamsSign2GetUrlSuffix url = " + url + " urlPath = " + urlPath + " , access_token=" + (isTokenNotEmpty ? "***" : access_token));
            }

            // The suffix always begins with &, so url must already carry a query string for the
            // result to stay well formed.
            url = url + "&sig=" + sigEntity.sig + "&sigVersion=" + sigEntity.sigVersion + "&sigTime=" + sigEntity.sigTime;

            if (isTokenNotEmpty) {
                //把这个token去掉，之前token不为空，现在httpPararms中存在这个token，把它删除
                httpParams.remove("Access-Token");
            }
        }
        return url;
    }

    /**
     * Signs the same way as addSignToParams, but always falls back to the register response's
     * token when access_token is empty, with no isSub switch. It also returns the signing inputs
     * and result: the path, the joined values, sig and sigTime. sigVersion goes into the map but
     * not into the message.
     */
    public static AccountSdkSigMessage buildSigMessage(String url, String access_token, HashMap<String, String> httpParams) {
        if (!TextUtils.isEmpty(url) && httpParams != null && !httpParams.isEmpty()) {
            AccountSdkSigMessage sigMessage = new AccountSdkSigMessage();

            if (TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(AccountSdkJsFunGetRegisterResponse.responseData)) {
                try {
                    JSONObject object = new JSONObject(AccountSdkJsFunGetRegisterResponse.responseData);
                    String result = object.optString("access_token");
                    access_token = result;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            boolean isTokenNotEmpty = !TextUtils.isEmpty(access_token);
            // token 参与签名
            if (isTokenNotEmpty) {
                httpParams.put("Access-Token", access_token);
            }

            String paramsValues[] = httpParams.values().toArray(new String[0]);

            String urlPath = "";
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (!TextUtils.isEmpty(host)) {
                // The signed path is everything after the first slash that follows the host, query
                // included. Example: text ending in host/common/is_password_strong.json?x=1 signs
                // common/is_password_strong.json?x=1. With no slash after the host, indexOf
                // returns -1, so substring(0) keeps the whole url.
                int startIndex = url.indexOf(host);
                int endIndex = url.indexOf("/", startIndex + host.length());
                if (endIndex + 1 <= url.length()) {
                    urlPath = url.substring(endIndex + 1);
                } else {
                    urlPath = url;
                }
            } else {
                urlPath = url;
            }

            if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logDebug("addParamsSignHashMap url = " + url + " urlPath = " + urlPath + " accessToken=" + (isTokenNotEmpty ? "***" : access_token));
            }
            sigMessage.setPath(urlPath);

            StringBuilder builder = new StringBuilder();
            // Each value is followed by a comma, so values a and b give "a,b,". A temporary
            // Access-Token value, when present, is among them.
            for (String value : paramsValues) {
                builder.append(value).append(",");
            }
            sigMessage.setParam_str(builder.toString());

            SigEntity sigEntity;
            if (AccountSdk.isWeixinInstalled()) {
                sigEntity = SigEntity.generatorSig(urlPath, paramsValues, "<SIG_APP_ID>", AppContext.getContext());
            } else {
                sigEntity = SigEntity.generatorSig(urlPath, paramsValues, "<SIG_APP_ID>");
            }
            // The sig fields are put after the values were captured, so they are not part of what
            // was signed.
            httpParams.put("sig", sigEntity.sig);
            httpParams.put("sigVersion", sigEntity.sigVersion);
            httpParams.put("sigTime", sigEntity.sigTime);

            sigMessage.setSig(sigEntity.sig);
            sigMessage.setSigTime(sigEntity.sigTime);

            if (isTokenNotEmpty) {
                httpParams.remove("Access-Token");
            }

            return sigMessage;
        }

        // Returns null when url is empty or the map is null or empty, and nothing is signed then.
        return null;
    }

    /**
     * This is the form used by applyCommonHeaders. When url and map are non-empty, the map gains
     * sig, sigVersion and sigTime, and any Access-Token entry is removed if a token was used.
     * Otherwise nothing changes. isSub turns on the register-response fallback in getAccessToken.
     */
    public static void addSignToParams(String url, String access_token, HashMap<String, String> httpParams, boolean isSub) {
        if (!TextUtils.isEmpty(url) && httpParams != null && !httpParams.isEmpty()) {
            if (isSub) {
                access_token = getAccessToken(access_token);
            }

            boolean isTokenNotEmpty = !TextUtils.isEmpty(access_token);
            // token 参与签名
            if (isTokenNotEmpty) {
                httpParams.put("Access-Token", access_token);
            }

            String paramsValues[] = httpParams.values().toArray(new String[]{});

            String urlPath = "";
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (!TextUtils.isEmpty(host)) {
                // Uses the same path rule as buildSigMessage: the text after the first slash
                // following the host, so any query string is signed too.
                int startIndex = url.indexOf(host);
                int endIndex = url.indexOf("/", startIndex + host.length());
                if (endIndex + 1 <= url.length()) {
                    urlPath = url.substring(endIndex + 1);
                } else {
                    urlPath = url;
                }
            } else {
                urlPath = url;
            }

            if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logDebug("addParamsSignHashMap url = " + url + " urlPath = " + urlPath + " , access_token=" + (isTokenNotEmpty ? "***" : access_token));
            }

            SigEntity sigEntity;
            if (AccountSdk.isWeixinInstalled()) {
                sigEntity = SigEntity.generatorSig(urlPath, paramsValues, "<SIG_APP_ID>", AppContext.getContext());
            } else {
                sigEntity = SigEntity.generatorSig(urlPath, paramsValues, "<SIG_APP_ID>");
            }
            httpParams.put("sig", sigEntity.sig);
            httpParams.put("sigVersion", sigEntity.sigVersion);
            httpParams.put("sigTime", sigEntity.sigTime);

            if (isTokenNotEmpty) {
                //把这个token去掉，之前token不为空，现在httpPararms中存在这个token，把它删除
                httpParams.remove("Access-Token");
            }
        }
    }

    /**
     * Double-checked locking on HttpManager.class. The unlocked check avoids taking the lock once
     * the client exists, and the locked check stops two threads that both saw null from creating
     * two clients.
     */
    public static HttpManager getHttpClient() {
        if (sharedClient == null) {
            synchronized (HttpManager.class) {
                if (sharedClient == null) {
                    sharedClient = new HttpManager();
                }
            }
        }
        return sharedClient;
    }
}
