/*
 * Holds the host's settings in public fields. The constructor fixes the app key and device
 * details, and everything else starts at false or null until the Builder or a setter changes it.
 * The Builder wraps one provider from the start and build returns that same object, so no copy is
 * made. getDebugInfo prints the app key, the two debug flags and the custom parameters.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.renvozo.library.account.bean.AccountSdkAgreementBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.open.DeviceMessage;
import com.renvozo.library.account.open.HistoryTokenMessage;

import java.util.HashMap;

/**
 * What the host gives the account SDK at init (AccountSdk.init2): its channel id, device details,
 * agreement, platforms and debug switches. Made by the Builder; the SDK may change some values
 * later through AccountSdkConfig.
 */
public class AccountSdkProvider {
    /**
     * Final: set only by the constructor and taken without a check, so a null is kept.
     */
    public final String appKey;
    public final DeviceMessage deviceMessage;
    public boolean logEnabled;
    public boolean customUrlEnabled;
    public boolean smsEnabled;
    public boolean qqEnabled;
    public boolean wechatEnabled;
    /**
     * This class has no setter for it, so it stays null until it is assigned directly.
     */
    @Nullable
    public String clientId;
    @Nullable
    public String clientSecret;
    @Nullable
    public HistoryTokenMessage historyTokenMessage;
    public AccountSdkAgreementBean agreement;
    public PrivacyAgreement privacyAgreement;
    public CustomConfig customConfig;
    public AccountSdkPlatform[] supportedPlatforms;
    /**
     * The map itself is final, but its contents change through setCustomParam, where a repeated
     * key replaces the earlier value.
     */
    public final HashMap<String, String> customParams = new HashMap<>();

    public AccountSdkProvider(String appKey, DeviceMessage deviceMessage) {
        this.appKey = appKey;
        this.deviceMessage = deviceMessage;
    }

    public String getDebugInfo() {
        // Prints customParams whole, values included.
        return "AccountSdkProvider{appKey=" + appKey + ", logEnabled=" + logEnabled
                + ", customUrlEnabled=" + customUrlEnabled + ", params=" + customParams + "}";
    }

    public String getAppKey() {
        return appKey;
    }

    public DeviceMessage getDeviceMessage() {
        return deviceMessage;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public boolean isSmsEnabled() {
        return smsEnabled;
    }

    public boolean isQqEnabled() {
        return qqEnabled;
    }

    public boolean isWechatEnabled() {
        return wechatEnabled;
    }

    @Nullable
    public String getClientId() {
        return clientId;
    }

    @Nullable
    public String getClientSecret() {
        return clientSecret;
    }

    @Nullable
    public HistoryTokenMessage getHistoryTokenMessage() {
        return historyTokenMessage;
    }

    public AccountSdkAgreementBean getAgreement() {
        return agreement;
    }

    public PrivacyAgreement getPrivacyAgreement() {
        return privacyAgreement;
    }

    public CustomConfig getCustomConfig() {
        return customConfig;
    }

    public AccountSdkPlatform[] getSupportedPlatforms() {
        return supportedPlatforms;
    }

    public void setCustomConfig(CustomConfig customConfig) {
        this.customConfig = customConfig;
    }

    public void setCustomParam(String key, String value) {
        customParams.put(key, value);
    }

    public void setAgreement(AccountSdkAgreementBean agreement) {
        this.agreement = agreement;
    }

    /**
     * Stores the array as passed: no arguments give an empty array, and an explicit null gives
     * null.
     */
    public void setSupportedPlatforms(AccountSdkPlatform... supportedPlatforms) {
        this.supportedPlatforms = supportedPlatforms;
    }

    public static class Builder {
        /**
         * Every Builder call writes straight into this one provider, so calls made after build
         * still change the object that build returned.
         */
        public final AccountSdkProvider provider;

        public Builder(String appKey, DeviceMessage deviceMessage) {
            provider = new AccountSdkProvider(appKey, deviceMessage);
        }

        /**
         * @param logEnabled       log the SDK and its web pages
         * @param customUrlEnabled let the account pages use a custom address
         */
        public Builder setDebugOptions(boolean logEnabled, boolean customUrlEnabled) {
            provider.logEnabled = logEnabled;
            provider.customUrlEnabled = customUrlEnabled;
            return this;
        }

        /**
         * Sets both agreements together, unlike AccountSdkProvider.setAgreement, which sets only
         * the first.
         */
        public Builder setAgreement(AccountSdkAgreementBean agreement, PrivacyAgreement privacyAgreement) {
            provider.agreement = agreement;
            provider.privacyAgreement = privacyAgreement;
            return this;
        }

        public AccountSdkProvider build() {
            // Returns the same provider each time, so calling build twice gives one object, not
            // two.
            return provider;
        }
    }
}
