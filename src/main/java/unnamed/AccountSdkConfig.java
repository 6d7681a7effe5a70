/*
 * Holds the account SDK's runtime settings: some are plain fields set directly, others are read
 * from or written to an attached AccountSdkProvider. attachConfig has to run first, because while
 * config is null the provider-only getters return null or false and each setter that writes to the
 * provider does nothing. Client id and secret come from the provider when it has a non-empty
 * value; otherwise an encrypted resource is decrypted and cached. initDataInBackground2, run on a
 * worker thread, restores a saved token, loads and extends the persisted client id list, and
 * initializes the agreement text. getLogReport lazily builds a reporter that forwards to
 * AccountSdkLog.
 */
package unnamed;

import com.renvozo.library.account.open.OnWebAccountListener;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.renvozo.library.account.bean.AccountSdkAgreementBean;
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.open.AccountLogReport;
import com.renvozo.library.account.open.DeviceMessage;
import com.renvozo.library.account.open.HistoryTokenMessage;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * <p>
 * 账号 SDK 配置。
 * </p>
 */
public class AccountSdkConfig {

    /**
     * Client ids known to the SDK. initDataInBackground2 replaces this list with the one stored by
     * AccountSessionManager, and addClientId grows it and persists each new entry.
     */
    public ArrayList<String> clientIds;
    /**
     * Starts as true, so isInitialized reports true until setInitialized(false) is called.
     */
    public boolean initialized = true;

    public boolean agreed;
    /**
     * Read by getAgreementUrl: 1 and 2 select dedicated URLs, while 0 and any other value keep the
     * default URL.
     */
    public int loginType = 0;
    public boolean overseas;
    /**
     * Cache for the decrypted fallback id; it is not used while the provider supplies a non-empty
     * id.
     */
    public String clientId;

    /**
     * Cache for the decrypted fallback secret; it is filled again whenever it is null or empty.
     */
    public String clientSecret;

    public LoginHandler loginHandler;

    public TokenHandler tokenHandler;

    public OnWebAccountListener authHandler;

    public AccountLogReport logReport;

    public LogHandler logHandler;

    public boolean loginEnabled;

    /**
     * Null until attachConfig runs; every provider access in this class checks it first.
     */
    @Nullable
    public AccountSdkProvider config;

    /**
     * The provider is stored before its debug info, web view log flag and device data are pushed
     * into the SDK, so later getters already see it. getDeviceMessage must not return null,
     * because getGid is called on the result directly.
     */
    public void attachConfig(@NonNull AccountSdkProvider provider) {
        config = provider;
        AccountSdkLog.logDebug(provider.getDebugInfo());
        CommonWebView.setWriteLog(provider.isLogEnabled());
        DeviceMessage deviceMessage = provider.getDeviceMessage();
        AccountSdk.setAccountTool(deviceMessage);
        AccountSdk.setExtraDeviceId(deviceMessage.getGid());
    }

    public int getLoginType() {
        return loginType;
    }

    @Nullable
    public String getAppKey() {
        if (config == null) {
            return null;
        }
        return config.getAppKey();
    }

    @Nullable
    public CustomConfig getCustomConfig() {
        if (config == null) {
            return null;
        }
        return config.getCustomConfig();
    }

    public TokenHandler getTokenHandler() {
        return tokenHandler;
    }

    public void setTokenHandler(TokenHandler tokenHandler) {
        this.tokenHandler = tokenHandler;
    }

    /**
     * Changes only the provider flag that isLogEnabled reads. CommonWebView.setWriteLog is applied
     * only in attachConfig, and nothing happens without a provider.
     */
    public void setLogEnabled(boolean logEnabled) {
        if (config != null) {
            config.logEnabled = logEnabled;
        }
    }

    public AccountSdkPlatform[] getSupportedPlatforms() {
        if (config == null) {
            return null;
        }
        return config.getSupportedPlatforms();
    }

    public boolean isLoginEnabled() {
        return loginEnabled;
    }

    /**
     * 获取协议地址
     *
     * @return 协议地址
     */
    public String getAgreementUrl() {
        // Example: loginType 1 with overseas false yields SIMPLE_AGREEMENT_URL, and loginType 2
        // with overseas true yields NORMAL_AGREEMENT_URL_OVERSEAS. loginType 0 or 5 keeps the
        // DEFAULT URL for the region.
        String agreementUrl = isOverseas() ? ApiClient.DEFAULT_AGREEMENT_URL_OVERSEAS : ApiClient.DEFAULT_AGREEMENT_URL;
        switch (getLoginType()) {
            case 2:
                agreementUrl = isOverseas() ? ApiClient.NORMAL_AGREEMENT_URL_OVERSEAS : ApiClient.NORMAL_AGREEMENT_URL;
                break;
            case 1:
                agreementUrl = isOverseas() ? ApiClient.SIMPLE_AGREEMENT_URL_OVERSEAS : ApiClient.SIMPLE_AGREEMENT_URL;
                break;
            default:
                break;
        }
        // The setting hilight.account.url points every environment at one server.
        return System.getProperty("hilight.account.url", agreementUrl);
    }

    public String getClientSecret() {
        return resolveClientSecret();
    }

    public String getClientId() {
        return resolveClientId();
    }

    /**
     * A non-empty provider id wins on every call and is never cached. Otherwise the
     * ACCOUNT_CLIENT_ID resource is decrypted and kept in clientId.
     */
    public String resolveClientId() {
        if (config != null) {
            if (!TextUtils.isEmpty(config.getClientId())) {
                return config.getClientId();
            }
        }

        // Only a null cache triggers decryption, so a decrypted empty string is kept and returned
        // on later calls.
        if (clientId == null) {
            clientId = CryptoUtils.decrypt(ConfigReader.getString(AppContext.get(), "ACCOUNT_CLIENT_ID"), false);
        }
        return clientId;
    }

    public String resolveClientSecret() {
        if (config != null) {
            if (!TextUtils.isEmpty(config.getClientSecret())) {
                return config.getClientSecret();
            }
        }

        // Unlike the id, an empty cached secret also triggers decryption, so an empty result is
        // retried on the next call.
        if (TextUtils.isEmpty(clientSecret)) {
            clientSecret = CryptoUtils.decrypt(ConfigReader.getString(AppContext.get(), "ACCOUNT_CLIENT_SECRET"), false);
        }

        return clientSecret;
    }

    public String getSdkVersion() {
        return "3.1.8";
    }

    public LogHandler getLogHandler() {
        return logHandler;
    }

    public LoginHandler getLoginHandler() {
        return loginHandler;
    }

    /**
     * Returns the provider's PrivacyAgreement, or null before attachConfig.
     */
    @Nullable
    public PrivacyAgreement getDeviceConfig() {
        if (config == null) {
            return null;
        }
        return config.getPrivacyAgreement();
    }

    public OnWebAccountListener getAuthHandler() {
        return authHandler;
    }

    public boolean isLogEnabled() {
        if (config == null) {
            return false;
        }
        return config.isLogEnabled();
    }

    /**
     * 在后台初始化数据
     */
    @WorkerThread
    public void initDataInBackground2() {
        // Without a provider, no token is restored, no client list is loaded and no agreement text
        // is initialized.
        if (config == null) {
            return;
        }
        // The five fields of a saved token are copied into a connect bean and refreshed under the
        // current client id before the client list is touched.
        HistoryTokenMessage tokenMessage = config.getHistoryTokenMessage();
        if (tokenMessage != null) {
            final AccountSdkLoginConnectBean loginConnectBean = new AccountSdkLoginConnectBean();
            loginConnectBean.setAccess_token(tokenMessage.getAccess_token());
            loginConnectBean.setRefresh_time(tokenMessage.getRefresh_time());
            loginConnectBean.setRefresh_token(tokenMessage.getRefresh_token());
            loginConnectBean.setRefresh_expires_at(tokenMessage.getRefresh_expires_at());
            loginConnectBean.setExpires_at(tokenMessage.getExpires_at());

            AccountSessionManager.refreshAccessToken(loginConnectBean, getClientId());
        }

        // The stored list replaces the in-memory one first, so the host id is appended to the
        // persisted list and saved only if it is missing.
        clientIds = AccountSessionManager.getAllClients();
        addClientId(getClientId());

        // Building the log string is skipped when the log level is NONE.
        if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logInfo("initDataInBackground()->  host clientId:"
                    + getClientId());
        }

        // 初始化协议
        AgreementText.init(config.getAgreement());

    }

    /**
     * @return 是否同意过协议
     */
    public boolean isAgreed() {
        return agreed;
    }

    public boolean isOverseas() {
        return overseas;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isSmsEnabled() {
        if (config == null) {
            return false;
        }
        return config.isSmsEnabled();
    }

    public boolean isQqEnabled() {
        if (config == null) {
            return false;
        }
        return config.isQqEnabled();
    }

    public boolean isWechatEnabled() {
        if (config == null) {
            return false;
        }
        return config.isWechatEnabled();
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    /**
     * Null or empty ids are ignored. The list is created on first use and written back to storage
     * only when an id is actually inserted. Example: with [a], adding a saves nothing, while
     * adding b saves [a, b].
     */
    public final void addClientId(String clientId) {
        if (TextUtils.isEmpty(clientId)) {
            return;
        }
        if (clientIds == null) {
            clientIds = new ArrayList<>();
        }

        if (!clientIds.contains(clientId)) {
            clientIds.add(clientId);
            AccountSessionManager.saveAllClients(clientIds);
        }
    }

    /**
     * 设置登录方式
     *
     * @param type 登录方式
     */
    public void setLoginType(int type) {
        this.loginType = type;
    }

    /**
     * 设置用户登录回调处理。
     *
     * @param loginHandler 用户登录回调对象
     */
    public void setLoginHandler(LoginHandler loginHandler) {
        this.loginHandler = loginHandler;
    }

    /**
     * 设置授权回调。
     *
     * @param handler 授权回调对象
     */
    public void setAuthHandler(OnWebAccountListener handler) {
        this.authHandler = handler;
    }

    public void setLoginEnabled(boolean loginEnabled) {
        this.loginEnabled = loginEnabled;
    }

    /**
     * 设置自定义的特殊参数
     *
     * @param customConfig 自定义参数
     */
    public void setCustomConfig(CustomConfig customConfig) {
        if (config == null) {
            return;
        }
        config.setCustomConfig(customConfig);
    }

    /**
     * 设置自定义参数
     *
     * @param key   key
     * @param value value
     */
    public void setCustomParam(String key, String value) {
        if (config == null) {
            return;
        }
        config.setCustomParam(key, value);
    }

    /**
     * 设置自定义协议
     *
     * @param agreementBean 协议bean
     */
    public void setAgreement(AccountSdkAgreementBean agreementBean) {
        if (config == null) {
            return;
        }
        // The bean is stored in the provider and AgreementText is reinitialized at once, so the
        // new text applies without rerunning initDataInBackground2.
        config.setAgreement(agreementBean);
        AgreementText.init(agreementBean);
    }

    /**
     * 设置支持的平台
     *
     * @param supportedPlatforms 自定义支持平台列表
     */
    public void setSupportedPlatforms(AccountSdkPlatform... supportedPlatforms) {
        if (config == null) {
            return;
        }
        config.setSupportedPlatforms(supportedPlatforms);
    }


    /**
     * @return 获取埋点对象,lazy
     */
    public AccountLogReport getLogReport() {
        // Double-checked lazy creation under the class lock. A reporter assigned to the public
        // logReport field beforehand is returned unchanged.
        if (logReport == null) {
            synchronized (AccountSdkConfig.class) {
                if (logReport == null) {
                    logReport = new AccountLogReport() {
                        @Override
                        public void report(Level level, String tag, JSONObject jsonObject) {
                            switch (level) {
                                case D:
                                    AccountSdkLog.logDebug(jsonObject.toString());
                                    break;
                                case I:
                                    AccountSdkLog.logInfo(jsonObject.toString());
                                    break;
                                case W:
                                    AccountSdkLog.logWarning(jsonObject.toString());
                                    break;
                                case E:
                                    AccountSdkLog.logError(jsonObject.toString());
                                    break;
                                default:
                                    break;
                            }
                        }
                    };
                }
            }
        }
        return logReport;
    }

    /**
     * 设置日志处理回调。
     *
     * @param logHandler 日志回调对象
     */
    public void setLogHandler(LogHandler logHandler) {
        this.logHandler = logHandler;
    }
}
