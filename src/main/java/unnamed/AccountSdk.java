/*
 * Static entry point of the account SDK. One shared AccountSdkConfig plus the volatile initialized
 * flag back it, and most getters and setters forward straight to that config, to SdkFlags or to
 * DeviceStore. The token getters load the login bean saved for the current client id through
 * AccountSessionManager and return its fields only when it holds an access token; "logged in"
 * means that token is non-empty. init2 must run before the rest: it attaches the provider
 * synchronously, then finishes in a background task whose one-time block is guarded by
 * initialized. handleLoginResult turns a login response into a stored bean and posts a login or
 * register event, while startLogin and the other start methods route to activities or web pages.
 */
package unnamed;

import com.renvozo.library.account.open.OnWebAccountListener;
import org.greenrobot.eventbus.EventBus;
import com.renvozo.library.account.event.AccountSdkRegisterEvent;
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.activity.bind.AccountQuickBindActivity;
import com.renvozo.library.account.activity.bind.AccountSdkBindActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity;
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenSmsActivity;
import com.renvozo.library.account.activity.screen.bind.AccountQuickBindDialogActivity;
import com.renvozo.library.account.activity.screen.bind.AccountSdkBindPhoneDialogActivity;
import com.renvozo.library.account.bean.AccountSdkAgreementBean;
import com.renvozo.library.account.bean.AccountSdkBindDataBean;
import com.renvozo.library.account.bean.AccountSdkClientConfigs;
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.open.AccountLogReport;
import com.renvozo.library.account.open.DeviceMessage;
import com.renvozo.library.account.open.PlatformToken;
import com.renvozo.library.account.open.UI;
import com.renvozo.library.account.protocol.AccountSdkJsFunGetRegisterResponse;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.webauth.AccountSdkTokenBroadcastReceiver;
import com.renvozo.library.account.yy.MTYYSDK;
import com.renvozo.secret.MtSecret;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AccountSdk SDK的入口类，主要进行初始化及提供外部常用接口。
 */
public class AccountSdk {

    /**
     * Single config instance for the whole process; every static accessor in this class reads or
     * writes through it.
     */
    public static final AccountSdkConfig accountManager = new AccountSdkConfig();
    /**
     * Volatile because init2's background task writes it while other threads read it through
     * isInitialized.
     */
    public static volatile boolean initialized = false;

    /**
     * Returns an empty string rather than null when no token is stored, which lets isLoggedIn test
     * emptiness alone.
     */
    public static String getAccessToken() {
        String clientAppKey = accountManager.getClientId();
        AccountSdkLoginConnectBean loginBean = AccountSessionManager.getLoginBean(clientAppKey);
        if (AccountSessionManager.hasAccessToken(loginBean)) {
            return loginBean.getAccess_token();
        }
        return "";
    }

    /**
     * Unlike getAccessToken, this returns null, not "", when there is no access token.
     */
    public static String getOpenAccessToken() {
        String clientAppKey = accountManager.getClientId();
        AccountSdkLoginConnectBean loginBean = AccountSessionManager.getLoginBean(clientAppKey);
        if (AccountSessionManager.hasAccessToken(loginBean)) {
            String openAccessToken = loginBean.getOpen_access_token();
            if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logDebug("MTAccount getOpenAccessToken");
            }
            return openAccessToken;
        }
        return null;
    }

    /**
     * Does nothing when no bean is stored. Otherwise the bean is saved back under getClientAppKey,
     * which returns the same client id it was loaded with.
     */
    public static void setOpenAccessToken(String openAccessToken) {
        if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logDebug("MTAccount setOpenAccessToken");
        }
        String clientAppKey = accountManager.getClientId();
        AccountSdkLoginConnectBean loginBean = AccountSessionManager.getLoginBean(clientAppKey);
        if (loginBean != null) {
            loginBean.setOpen_access_token(openAccessToken);
            AccountSessionManager.saveLoginBean(loginBean, AccountSdk.getClientAppKey());
        }
    }

    /**
     * 获取 refreshToken
     *
     * @return String
     */
    public static String getRefreshToken() {
        // Same lookup as getAccessToken: the value is returned only when the stored bean has an
        // access token, otherwise "".
        String clientAppKey = accountManager.getClientId();
        AccountSdkLoginConnectBean loginBean = AccountSessionManager.getLoginBean(clientAppKey);
        if (AccountSessionManager.hasAccessToken(loginBean)) {
            return loginBean.getRefresh_token();
        }
        return "";
    }

    public static String getIdEx() {
        String clientAppKey = accountManager.getClientId();
        AccountSdkLoginConnectBean loginBean = AccountSessionManager.getLoginBean(clientAppKey);
        if (AccountSessionManager.hasAccessToken(loginBean)) {
            return loginBean.getId_ex();
        }
        return "";
    }

    @Deprecated
    public static String getUserEx() {
        String clientAppKey = accountManager.getClientId();
        AccountSdkLoginConnectBean loginBean = AccountSessionManager.getLoginBean(clientAppKey);
        if (AccountSessionManager.hasAccessToken(loginBean)) {
            return loginBean.getUser_ex();
        }
        return "";
    }

    /**
     * 用来获取AccountSdkLoginConnectBean.refresh_expires_at 的值。
     *
     * @return AccountSdkLoginConnectBean.refresh_expires_at 的值
     */
    public static long getRefreshExpiresAt() {
        // Yields 0 when not logged in, so callers cannot tell that case from a stored expiry of 0.
        String clientAppKey = accountManager.getClientId();
        AccountSdkLoginConnectBean loginBean = AccountSessionManager.getLoginBean(clientAppKey);
        if (AccountSessionManager.hasAccessToken(loginBean)) {
            return loginBean.getRefresh_expires_at();
        }
        return 0;
    }

    /**
     * 用来获取AccountSdkLoginConnectBean.expires_at 的值。
     *
     * @return AccountSdkLoginConnectBean.getExpires_at() 的值
     */
    public static long getExpiresAt() {
        String clientAppKey = accountManager.getClientId();
        AccountSdkLoginConnectBean loginBean = AccountSessionManager.getLoginBean(clientAppKey);
        if (AccountSessionManager.hasAccessToken(loginBean)) {
            return loginBean.getExpires_at();
        }
        return 0;
    }

    /**
     * 获取 app 的 appKey
     *
     * @return String
     */
    public static String getClientAppKey() {
        return accountManager.getClientId();
    }

    /**
     * Returns the config's client secret.
     */
    public static String getPlatformName() {
        return accountManager.getClientSecret();
    }

    /**
     * Returns the SDK version string held in the config.
     */
    public static String getSdkKey() {
        return accountManager.getSdkVersion();
    }

    @NonNull
    public static AccountLogReport getAccountLogReport() {
        return accountManager.getLogReport();
    }

    @Nullable
    public static CustomConfig getAccountInfo() {
        return accountManager.getCustomConfig();
    }

    public static AccountSdkConfig getManager() {
        return accountManager;
    }

    /**
     * 获取 sessionToken
     */
    @Nullable
    public static String getSessionToken() {
        // Returns the config's app key.
        return accountManager.getAppKey();
    }

    @Nullable
    public static OnWebAccountListener getSessionCallback() {
        return accountManager.getAuthHandler();
    }

    @Nullable
    public static LoginHandler getWebLoginCallback() {
        return accountManager.getLoginHandler();
    }

    @Nullable
    public static LogHandler getTokenListener() {
        return accountManager.getLogHandler();
    }

    @Nullable
    public static TokenHandler getLoginConfig() {
        return accountManager.getTokenHandler();
    }

    public static boolean isDebug() {
        return SdkFlags.debug;
    }

    /**
     * 获取 IdentityAuthMethods 配置
     */
    public static String getIdentityAuthMethods() {
        // Built by string concatenation from two config flags, with unquoted keys. For example,
        // true and false produce the booleans true and false in the two slots of this fixed
        // template.
        return "{identityAuthMethods:{zhima:" + accountManager.isWechatEnabled() + ",webank:" + accountManager.isQqEnabled() + "}}";
    }

    public static int getAppId() {
        return accountManager.getLoginType();
    }

    /**
     * 获取域名host
     */
    public static String getHost() {
        return accountManager.getAgreementUrl();
    }

    public static AccountSdkClientConfigs getClientConfigs() {
        return AccountSdkClientConfigs.getInstance();
    }

    public static boolean isEnvReady() {
        return accountManager.isLogEnabled();
    }

    public static boolean isOverseas() {
        return accountManager.isOverseas();
    }

    public static boolean isSmsEnabled() {
        return accountManager.isAgreed();
    }

    public static boolean isAutoMode() {
        return accountManager.isLoginEnabled();
    }

    /**
     * On unless the config turns it off (AccountSdkConfig.initialized starts as true).
     */
    public static boolean isQuickLoginEnabled() {
        return accountManager.isInitialized();
    }

    public static boolean isReleaseMode() {
        return SdkFlags.releaseMode;
    }

    /**
     * 获取协议帮助类
     */
    public static PrivacyAgreement getAgreement() {
        return accountManager.getDeviceConfig();
    }

    public static void setReleaseMode(boolean releaseMode) {
        SdkFlags.releaseMode = releaseMode;
    }

    public static void setupApplication(Application application) {
        registerActivityCallbacks(application);
    }

    /**
     * A null application is ignored. init2 sets immersive mode to false, so whichever of the two
     * runs last decides the final value.
     */
    public static void registerActivityCallbacks(Application application) {
        if (application == null) {
            return;
        }

        application.registerActivityLifecycleCallbacks(new ForegroundTracker());

        ActivityHelper.setImmersive(true);
    }

    /**
     * 是否同意协议
     */
    public static boolean isAgreed() {
        // Without an agreement helper in the config, the user counts as not having agreed.
        PrivacyAgreement agreement = accountManager.getDeviceConfig();
        return agreement != null && agreement.isAgreed();
    }

    public static boolean isWeixinInstalled() {
        return accountManager.isSmsEnabled();
    }

    /**
     * 用户是否已登录
     */
    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(getAccessToken());
    }

    /**
     * Logs out of MTYYSDK first, then clears the stored account data, after which getAccessToken
     * returns "".
     */
    public static void logout() {
        MTYYSDK.logout();
        AccountSessionManager.clearAccountData();
    }

    /**
     * Pins the client id and secret that the requests and pages use.
     */
    public static void setClientInfo(String clientId, String clientSecret) {
        // When the config has no inner config object, the call silently changes nothing.
        if (accountManager.config != null) {
            accountManager.config.clientId = clientId;
            accountManager.config.clientSecret = clientSecret;
        }
    }

    public static void setAccountInfo(CustomConfig customConfig) {
        accountManager.setCustomConfig(customConfig);
    }

    public static void setAgreement(AccountSdkAgreementBean agreement) {
        accountManager.setAgreement(agreement);
    }

    public static void setAutoMode(boolean enableLogin) {
        accountManager.setLoginEnabled(enableLogin);
    }

    public static void setLogEnabled(boolean enabled) {
        accountManager.setLogEnabled(enabled);
    }

    public static void setLoginType(int enableSms) {
        accountManager.setLoginType(enableSms);
    }

    public static void setCallbackHolder(PreGetPhoneListeners listeners) {
        LoginQuickUtil.registerPreGetPhoneListeners(listeners);
    }

    /**
     * 获取h5 资源压缩包的路径
     */
    public static String getH5ZipPath() {
        return "webH5/MTAccountWebUI/v3.1.2.3.zip";
    }

    /**
     * 获取h5资源的索引文件的路径
     */
    public static String getIndexPage() {
        return "index.html";
    }

    /**
     * 获取h5文件夹名字 即h5资源zip包解压后的文件夹名字
     */
    public static String getWebUiName() {
        return "MTAccountWebUI";
    }

    /**
     * 获取sdk版本号
     */
    public static int getVersionCode() {
        return 3123;
    }

    public static void openPlatformLogin(Activity activity, PlatformToken stoken, AccountSdkPlatform platform) {
        LoginUiUtils.loginThird(activity, stoken, platform);
    }

    public static void setPlatforms(AccountSdkPlatform... supported_platforms) {
        accountManager.setSupportedPlatforms(supported_platforms);
    }

    @Nullable
    public static List<AccountSdkPlatform> getPlatforms() {
        // Returns null when no platforms were set. Otherwise it returns a new list built from a
        // clone of the array, so edits to the list do not reach the config; an empty array gives
        // an empty list.
        AccountSdkPlatform[] supportedPlatforms = accountManager.getSupportedPlatforms();
        if (supportedPlatforms == null) {
            return null;
        }
        List<AccountSdkPlatform> platforms = new ArrayList<>();
        if ((supportedPlatforms = supportedPlatforms.clone()) != null && supportedPlatforms.length > 0) {
            for (AccountSdkPlatform platform : supportedPlatforms) {
                platforms.add(platform);
            }
        }
        return platforms;
    }

    public static void setConfig(String key, String value) {
        accountManager.setCustomParam(key, value);
    }

    public static void setLoginConfig(TokenHandler provider) {
        accountManager.setTokenHandler(provider);
    }

    public static void setSessionCallback(OnWebAccountListener callback) {
        accountManager.setAuthHandler(callback);
    }

    public static void setWebLoginCallback(LoginHandler callback) {
        accountManager.setLoginHandler(callback);
    }

    public static void setTokenListener(LogHandler listener) {
        accountManager.setLogHandler(listener);
    }

    /**
     * A null message is ignored. Otherwise each device field is copied into DeviceStore's static
     * fields, replacing earlier values.
     */
    public static void setAccountTool(DeviceMessage deviceMessage) {
        if (deviceMessage != null) {
            DeviceStore.deviceId = deviceMessage.getDeviceId();
            DeviceStore.simId = deviceMessage.getSimId();
            DeviceStore.androidId = deviceMessage.getAndroidId();
            DeviceStore.clientModel = deviceMessage.getClientModel();
            DeviceStore.clientNetwork = deviceMessage.getClientNetwork();
            DeviceStore.clientOperator = deviceMessage.getClientOperator();
            DeviceStore.clientOs = deviceMessage.getClientOs();
            deviceMessage.getMac();
        }
    }

    public static void setExtraDeviceId(String extraDeviceId) {
        DeviceStore.extraDeviceId = extraDeviceId;
    }

    public static void setDebug(boolean debug) {
        SdkFlags.debug = debug;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * 初始化 SDK
     */
    public static void init2(final Context context, final AccountSdkProvider initInfo) {

        // A null initInfo throws IllegalArgumentException; a null context throws at
        // getApplicationContext.
        if (initInfo == null) {
            if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logWarning("MTAccount#init() fail ...");
            }
            throw new IllegalArgumentException("initInfo can not be null ");
        }

        final Context appContext = context.getApplicationContext();

        // The toast context is set later on the main thread, not during this call.
        warmUpResources(appContext);

        IconLoginHelper.initDefaults();

        ActivityHelper.setImmersive(false);

        // The config must be attached here, before the background task, because that task reads it
        // through getManager and getClientAppKey.
        accountManager.attachConfig(initInfo);

        AccountSdkTokenBroadcastReceiver.registerIfContextAvailable();

        // 初始化过程执行个耗时的操作，新开线程操作
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MtSecret.loadMtSecretLibrary(appContext);
                } catch (Throwable t) {
                    AccountSdkLog.logWarning("MtSecret.loadMtSecretLibrary fail ! " + t.getMessage());
                }

                getManager().initDataInBackground2();

                TokenRefresher.refreshByClientId(getClientAppKey());

                // The one-time setup runs only while initialized is false, so a second init2 skips
                // it but still repeats the steps above.
                if (!isInitialized()) {

                    setInitialized(true);

                    SessionSync.setListener((SessionSync.AuthListCallback) null);
                    initAccountTools(AppContext.get());
                    DataMigrator.migrate();
                    SdkStartup.init(appContext);
                    LoginQuickUtil.preGetPhone2(appContext);
                }

                if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.logInfo("MTAccount#init() thread exit ");
                }
            }
        });
    }

    /**
     * Returns the value it was given, after storing it in the shared flag.
     */
    public static boolean setInitialized(boolean initialized1) {
        initialized = initialized1;
        return initialized1;
    }

    public static void initAccountTools(Context appContext) {
        SdkStartup.init(appContext);
    }

    /**
     * 启动登录页面
     */
    public static void initWithDefaults(Context context) {
        // Passing a null builder makes startLogin use a full-screen default.
        startLogin(context, null);
    }

    /**
     * Posts to the main looper, so the context reaches ToastUtils asynchronously, even when this
     * is called on the main thread.
     */
    public static void warmUpResources(final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.setContext(context.getApplicationContext());
            }
        });
    }

    public static void openWebPage(Activity activity, String url) {
        AccountSdkWebViewActivity.open(activity, getClientAppKey(), null, url);
    }

    /**
     * Forwards path ahead of params, so AccountSdkWebViewActivity.open receives (clientId, path,
     * params).
     */
    public static void openWebPage(Activity activity, String clientId, String params, String path) {
        AccountSdkWebViewActivity.open(activity, clientId, path, params);
    }

    /**
     * 处理登录结果，保存登录信息并发送登录或注册事件
     */
    public static boolean handleLoginResult(Activity activity, String loginResult, @Nullable String ssoKey) {
        // An empty or null result returns false without touching any stored state.
        if (TextUtils.isEmpty(loginResult)) {
            if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logInfo("loginResultJson is empty.");
            }
            return false;
        }

        JSONObject resultJsonObject;
        AccountSdkLoginConnectBean accountSdkLoginConnectBean;
        int loginType;
        JSONObject user;
        try {
            resultJsonObject = new JSONObject(loginResult);
            // The same string is parsed twice: Gson fills the bean, and JSONObject reads the
            // nested objects and token fields. A null bean from Gson aborts with false.
            accountSdkLoginConnectBean = GsonUtils.fromJson(loginResult, AccountSdkLoginConnectBean.class);
            if (accountSdkLoginConnectBean == null) {
                return false;
            }
            loginType = LoginSuccessUtil.getLoginType(loginResult);

            // suggested_info and user are kept as raw JSON strings on the bean, and id_ex comes
            // from user.id.
            JSONObject suggestedInfo = resultJsonObject.optJSONObject("suggested_info");

            if (suggestedInfo != null) {

                accountSdkLoginConnectBean.setSuggested_info_ex(suggestedInfo.toString());
            }
            user = resultJsonObject.optJSONObject("user");

            if (user != null) {
                String screenName = user.optString("id");
                accountSdkLoginConnectBean.setUser_ex(user.toString());
                accountSdkLoginConnectBean.setId_ex(screenName);
            }
            // optString returns "" for a missing key, so a response without access_token stores an
            // empty token and isLoggedIn stays false.
            accountSdkLoginConnectBean.setAccess_token(resultJsonObject.optString("access_token"));

            accountSdkLoginConnectBean.setWebview_token(resultJsonObject.optString("webview_token"));
            accountSdkLoginConnectBean.setExpires_at(resultJsonObject.optLong("expires_at"));
            // A module_client_token object selects parseModuleClientTokens; without it,
            // parseModuleClient is used.
            accountSdkLoginConnectBean.setModuleClients(resultJsonObject.optJSONObject("module_client_token") != null
                    ? LoginSuccessUtil.parseModuleClientTokens(resultJsonObject) : LoginSuccessUtil.parseModuleClient(resultJsonObject));
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        // A platform on the bean wins (3). Otherwise loginType 1 gives 2 and anything else gives
        // 1; for example, no platform and loginType 1 gives 2.
        int loginMethod;
        if (accountSdkLoginConnectBean.getPlatform() != null) {
            loginMethod = 3;
        } else if (loginType == 1) {

            loginMethod = 2;
        } else {
            loginMethod = 1;
        }

        //用户登录成功后，同意政策公约
        final PrivacyAgreement agreementHelper = getAgreement();
        // A successful login also records agreement to the policy if it was not yet agreed.
        if (agreementHelper != null && !agreementHelper.isAgreed()) {
            agreementHelper.agree();
        }
        AccountSdkJsFunGetRegisterResponse.responseData = null;

        // When showUserInfoIfNeeded returns true, nothing is saved, no event is posted and the
        // method returns false.
        if (!LoginSuccessUtil.showUserInfoIfNeeded(activity, loginResult, loginMethod)) {

            if (user != null) {
                LoginSuccessUtil.saveUserHistory(user, accountSdkLoginConnectBean.getPlatform());
            }
            AccountSessionManager.saveLoginBean(accountSdkLoginConnectBean, AccountSdk.getClientAppKey());
            LoginSuccessUtil.saveLoginSuccessBean(loginResult);

            Boolean showUserInfoForm = AccountSdk.getClientConfigs().getUse_sdk_profile();
            if (!TextUtils.isEmpty(loginResult)
                    && (showUserInfoForm == null || showUserInfoForm)) {
                resultJsonObject.optBoolean("show_user_info_form", false);
            }

            // Only loginType 2 posts a register event; every other type posts a login-success
            // event, both on the default EventBus.
            if (loginType == 2) {
                AccountSdkRegisterEvent registerFlowPage = new AccountSdkRegisterEvent(activity, accountSdkLoginConnectBean.getPlatform(), loginResult, ssoKey);
                EventBus.getDefault().post(registerFlowPage);
            } else {
                AccountSdkLoginSuccessEvent loginFlowPage = new AccountSdkLoginSuccessEvent(activity, accountSdkLoginConnectBean.getPlatform(), loginResult, ssoKey);
                EventBus.getDefault().post(loginFlowPage);
            }

            return true;
        }
        if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logWarning("\u9700\u5148\u5b8c\u5584\u4e0b\u8d44\u6599\u9875");
        }
        return false;
    }

    /**
     * 启动登录
     *
     * @param context 启动 context
     * @param config  登录器配置
     */
    public static void startLogin(Context context, @Nullable LoginBuilder config) {
        // A null context is ignored; a null builder falls back to full screen.
        if (context == null) {
            return;
        }
        if (config == null) {
            config = new LoginBuilder(UI.FULL_SCREEN);
        }

        // The static screenMode is set before any page starts: 1 for half screen, 0 for full or
        // any other value.
        switch (config.getScreen()) {
            case HALF_SCREEN:
                AccountSdkLoginInfo.screenMode = 1;
                config.prepareHalfScreen();
                break;
            case FULL_SCREEN:
            default:
                AccountSdkLoginInfo.screenMode = 0;
                break;
        }

        // The style is applied only when the context is an Activity.
        if (context instanceof Activity) {
            if (config.getStyle() != null) {
                final Activity activity = (Activity) context;
                ActivityHelper.apply(activity, config.getStyle());
            }
        }

        // SMS login opens an SMS activity, and every other type goes through LoginNavigator; in
        // both cases the screen mode picks the half or full variant.
        switch (config.getLoginType()) {
            case SMS_LOGIN:
                switch (config.getScreen()) {
                    case HALF_SCREEN:
                        AccountSdkLoginScreenSmsActivity.start(context, 0, config.getPhoneExtra());
                        break;
                    case FULL_SCREEN:
                    default:
                        AccountSdkLoginSmsActivity.start(context, config.getPhoneExtra());
                        break;
                }
                break;

            default:
                switch (config.getScreen()) {
                    case HALF_SCREEN:
                        LoginNavigator.startHalfScreenLogin(context, 2, config);
                        break;
                    case FULL_SCREEN:
                    default:
                        LoginNavigator.startFullScreenLogin(context, config);
                        break;
                }
                break;
        }
    }

    public static void startForgetPassword(Activity activity, String requestTicket) {
        openWebPage(activity, getClientAppKey(), requestTicket, "/index.html#/client/dispatch?action=forget");
    }

    public static void startSetPassword(Activity activity, String params) {
        // A leading "&" is added unless params is empty, null or already starts with one. For
        // example, "a=1" becomes "&a=1", "&a=1" is kept as is, and null stays null.
        String extra = !TextUtils.isEmpty(params) && !params.startsWith("&") ? "&" + params : params;
        openWebPage(activity, getClientAppKey(), extra, "/index.html#/client/dispatch?action=set_password");
    }

    public static void startSetPassword(Activity activity) {
        startSetPassword(activity, null);
    }

    /**
     * Does nothing when not logged in. A quick-login phone selects the quick-bind screens and
     * ignores dataBean; otherwise the regular bind screens are used.
     */
    public static void startBind(Activity activity, BindUIMode uiMode, AccountSdkBindDataBean dataBean, boolean fullScreen) {
        if (isLoggedIn()) {
            // 判断手机号是否可用于预取手机号
            if (!TextUtils.isEmpty(LoginQuickUtil.getQuickLoginPhone(activity))) {
                if (fullScreen) {
                    AccountQuickBindActivity.start(activity, uiMode);
                } else {
                    AccountQuickBindDialogActivity.launch(activity, uiMode);
                }
            } else if (fullScreen) {
                AccountSdkBindActivity.start(activity, dataBean, null, uiMode);
            } else {
                AccountSdkBindPhoneDialogActivity.start(activity, uiMode);
            }
        }
    }

    public static void startBindQuick(Activity activity, BindUIMode uiMode, boolean fullScreen) {
        if (isLoggedIn()) {
            // 判断手机号是否可用于预取手机号
            if (!TextUtils.isEmpty(LoginQuickUtil.getQuickLoginPhone(activity))) {
                if (fullScreen) {
                    AccountQuickBindActivity.start(activity, uiMode);
                } else {
                    AccountQuickBindDialogActivity.launch(activity, uiMode);
                }
            } else if (fullScreen) {
                // Same routing as startBind, but the full-screen bind page receives a new empty
                // data bean.
                AccountSdkBindActivity.start(activity, new AccountSdkBindDataBean(), null, uiMode);
            } else {
                AccountSdkBindPhoneDialogActivity.start(activity, uiMode);
            }
        }
    }

    public static void startCancellation(Activity activity) {
        openWebPage(activity, getClientAppKey(), null, "/index.html#/client/dispatch?action=cancellation");
    }
}
