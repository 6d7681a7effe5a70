/*
 * Caches a one-tap login result obtained through the CtAuth SDK: access code, gateway auth value,
 * phone number and expiry time. preFetch warms the cache. fetchAccessCode answers from the cache
 * when it is valid; otherwise it starts a pre-login whose result listener fills the fields and
 * then retries. The phone number is read and cleared under the instance lock. Validity requires
 * both a non-empty number and an unexpired time.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.chinatelecom.account.api.CtAuth;
import cn.com.chinatelecom.account.api.CtSetting;
import cn.com.chinatelecom.account.api.ResultListener;
import cn.com.chinatelecom.account.api.TraceLogger;

import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.account.util.AccountSdkLog;

import org.json.JSONObject;

public class PhoneAuthPreloader implements QuickLogin<CtccResult> {

    public static final CtSetting PRE_LOGIN_SETTING = new CtSetting(5000, 5000, 10000);

    public String accessCode;
    public String gwAuth;
    @Nullable
    public   String phoneNumber;
    public PreGetPhoneListeners.CtccCredential config;

    /**
     * Starts at zero, so isTokenValid is false until a pre-login result arrives.
     */
    public long expireTime = 0;

    @Override
    public void init(@NonNull PreGetPhoneListeners preGetPhoneListeners) {
        this.config = preGetPhoneListeners.getCtcc();
    }

    @Override
    public void preFetch(Context context) {

        // A cached number, even an expired one, skips the prefetch.
        if (!TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        if (!OperatorSupport.isSupported()) {
           return;
        }
        if (config != null) {
            // Unlike fetchAccessCode, no trace logger is passed here, and the listener has no
            // follow-up callback.
            CtAuth.getInstance().init(context, config.getAppId(), config.getAppSecret(), null);
            CtAuth.getInstance().requestPreLogin(PRE_LOGIN_SETTING, new PreLoginResultListener(this, null));
        }
    }

    @Override
    public void fetchAccessCode(final Context context, final PreGetPhoneCallback listener) {

        // A valid cache answers synchronously without contacting the SDK; with no valid cache and
        // no config, nothing is done and the listener is never called.
        if (isTokenValid()) {
            listener.onSuccess(MobileOperator.CTCC, new CtccResult(accessCode, gwAuth));
        } else if (config != null) {
            CtAuth.getInstance().init(context, config.getAppId(), config.getAppSecret(), traceLogger);
            // When the result arrives, the callback calls fetchAccessCode again. If the fields are
            // now valid, that call takes the cached branch and notifies the listener; otherwise
            // the listener is not called.
            CtAuth.getInstance().requestPreLogin(PRE_LOGIN_SETTING, new PreLoginResultListener(this, new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    if (isTokenValid()) {
                        fetchAccessCode(context, listener);
                    }
                    return Boolean.FALSE;
                }
            }));
        }
    }

    @Override
    @NonNull
    public String getPhoneNumber() {
        synchronized (this) {
            if (!isTokenValid()) {
                return "";
            }
            // Returns an empty string rather than null when the number is expired or unset.
            return phoneNumber == null ? "" : phoneNumber;
        }
    }

    @Override
    public void clearPhoneNumber() {
        synchronized (this) {
            phoneNumber = null;
        }
    }


    public final boolean isTokenValid() {
        // Example: with expireTime set to now + 3,600,000 ms, this stays true for an hour as long
        // as phoneNumber is non-empty.
        return !TextUtils.isEmpty(phoneNumber) && System.currentTimeMillis() < expireTime;
    }

    public static class PreLoginResultListener implements ResultListener {
        public final PhoneAuthPreloader owner;
        public final Handler.Callback callback;

        public PreLoginResultListener(PhoneAuthPreloader owner, @Nullable Handler.Callback callback) {

            this.owner = owner;
            this.callback = callback;
        }

        @Override
        public void onResult(String s) {
            try {
                if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.logDebug("ctcc get phone result received");
                }
                JSONObject jsonResult = new JSONObject(s);
                // Only a result code of 0 updates the fields or runs the callback; any other code,
                // or unparsable JSON, is silently ignored.
                if (jsonResult.optInt("result") == 0) {
                    JSONObject data = jsonResult.optJSONObject("data");
                    if (data != null) {
                        String accessCode = data.optString("accessCode", null);
                        String gwAuth = data.optString("gwAuth", null);
                        String phone = data.optString("number", null);
                        long expiredTime = data.optLong("expiredTime", 0);
                        // expiredTime is read as seconds: a value of 600 gives an expiry 600,000
                        // ms from now. A missing value gives an expiry of now, which is already
                        // invalid.
                        owner.expireTime = System.currentTimeMillis() + expiredTime * 1000;
                        owner.gwAuth = gwAuth;
                        owner.accessCode = accessCode;
                        // An empty number leaves any earlier number in place, while the expiry and
                        // codes above are still overwritten.
                        if (!TextUtils.isEmpty(phone)) {
                            synchronized (owner) {
                                owner.phoneNumber = phone;
                            }
                        }
                    }
                    // The callback runs whenever the result code is 0, even when data was missing.
                    if (callback != null) {
                        callback.handleMessage(null);
                    }
                }
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Forwards SDK trace output to AccountSdkLog only when its level is not NONE.
     */
    public final TraceLogger traceLogger = new TraceLogger() {
        @Override
        public void debug(String tag, String message) {
            if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logDebug("debug:" + tag + " ," + message);
            }
        }


        @Override
        public void info(String tag, String message) {
            if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logInfo("info:" + tag + " ," + message);
            }
        }

        @Override
        public void warn(String tag, String message, Throwable throwable) {
            if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logWarning("info:" + tag + " ," + message);
                throwable.printStackTrace();
            }
        }
    };
}
