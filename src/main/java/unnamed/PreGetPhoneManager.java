/*
 * Keeps one QuickLogin per MobileOperator in a shared concurrent map, created lazily by
 * getOrCreate. releaseAll clears the phone number each cached instance holds, and reset does that
 * and then calls LoginQuickUtil.preGetPhone2 with the app context. Creation and release take the
 * class lock.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PreGetPhoneManager {
    public static final Map<MobileOperator, QuickLogin> instances = new ConcurrentHashMap<>();

    public static void releaseAll() {
        synchronized (PreGetPhoneManager.class) {
            for (Map.Entry<MobileOperator, QuickLogin> entry : instances.entrySet()) {
                entry.getValue().clearPhoneNumber();
            }
        }
    }

    public static void reset() {
        releaseAll();
        synchronized (PreGetPhoneManager.class) {
            LoginQuickUtil.preGetPhone2(AppContext.getContext());
        }
    }

    public static QuickLogin create(MobileOperator mobileOperator) {
        // The stack and a warning are logged only when logging is enabled.
        if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logStack();
            AccountSdkLog.logWarning("QuickLoginFactory create " + mobileOperator);
        }
        // CUCC gets NoopModule and CTCC gets PhoneAuthPreloader; every other operator gets
        // CmccQuickLogin.
        switch (mobileOperator) {
            case CUCC:
                return new NoopModule();
            case CTCC:
                return new PhoneAuthPreloader();
            default:
                return new CmccQuickLogin();
        }
    }

    @NonNull
    public static QuickLogin getOrCreate(MobileOperator mobileOperator) {
        if (mobileOperator == null) {
            throw new IllegalArgumentException("MobileOperator can't be null!");
        }
        // Holding the lock makes the lookup and put one step, so two threads calling this never
        // create two instances for the same operator.
        synchronized (PreGetPhoneManager.class) {
            QuickLogin quickLogin = instances.get(mobileOperator);
            if (quickLogin == null) {
                quickLogin = create(mobileOperator);
                instances.put(mobileOperator, quickLogin);
            }
            return quickLogin;
        }
    }
}
