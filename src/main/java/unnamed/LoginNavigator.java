/*
 * Chooses which login screen to open and starts it. The choice draws on a quick-login phone read
 * from the device, the latest history user from UserHistoryStore, caller-supplied phone data, and
 * the SDK platform list and client configs. The full-screen path refreshes the history user, then
 * either opens the history screen or hands off to startOtherLogin. startLogin and
 * startHalfScreenLogin pick among the quick, SMS, email and platform screens themselves. All entry
 * points are static and share mHistoryUser, which startOtherLogin reads without refreshing, so its
 * email check depends on whichever method last stored a user.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.renvozo.library.account.activity.login.AccountSdkLoginActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginEmailActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginHistoryActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity;
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenActivity;
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenSmsActivity;
import com.renvozo.library.account.activity.screen.AccountSdkPlatformLoginScreenActivity;
import com.renvozo.library.account.bean.AccountSdkClientConfigs;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LoginNavigator {

    /**
     * Set from UserHistoryStore on most paths of startLogin, startFullScreenLogin and
     * startHalfScreenLogin, while startOtherLogin only reads it. It is null before any of those
     * run or when the store returns no user.
     */
    public static AccountSdkUserHistoryBean mHistoryUser = null;

    // True when the platform is a third-party one that is not disabled (YY is disabled unless the configs enable it).
    public static boolean isPlatformLoginAllowed(String loginPlatform, AccountSdkClientConfigs configs) {
        // Any value outside these five is rejected before the lists are consulted. This includes
        // null, since equals(null) is false.
        if (!AccountSdkPlatform.WECHAT.getValue().equals(loginPlatform)
                && !AccountSdkPlatform.SINA.getValue().equals(loginPlatform)
                && !AccountSdkPlatform.QQ.getValue().equals(loginPlatform)
                && !AccountSdkPlatform.FACEBOOK.getValue().equals(loginPlatform)
                && !AccountSdkPlatform.GOOGLE.getValue().equals(loginPlatform)) {
            return false;
        }
        // Entries in this list block a platform, because a match further down returns false.
        List<AccountSdkPlatform> platforms = AccountSdk.getPlatforms();
        boolean enableYy = configs.getEnable_yy();
        // With a null or empty list and YY disabled, a new one-item list holds just YY_LIVE. With
        // YY enabled the list stays null or empty, and the method returns true.
        if (platforms == null || platforms.isEmpty()) {
            if (!enableYy) {
                platforms = new ArrayList<>();
                platforms.add(AccountSdkPlatform.YY_LIVE);
            }
        } else {
            // Adds YY_LIVE to the list getPlatforms returned, and only when it is absent, so it is
            // never added twice.
            if (!enableYy && !platforms.contains(AccountSdkPlatform.YY_LIVE)) {
                platforms.add(AccountSdkPlatform.YY_LIVE);
            }
        }
        if (platforms != null && !platforms.isEmpty()) {
            // Compares by string value. For example, a QQ login with only YY_LIVE listed gives a
            // set holding YY's value, so the method returns true; a list that contains QQ returns
            // false.
            Set<String> set = new HashSet<>();
            for (AccountSdkPlatform item : platforms) {
                set.add(item.getValue());
            }
            return !set.contains(loginPlatform);
        }
        return true;
    }

    public static void startLogin(Context context, @Nullable AccountSdkPhoneExtra phoneExtra) {
        // A non-empty quick phone makes the quick login screen a candidate. The number compared is
        // the caller's phone when given, otherwise the quick phone itself.
        String quickLoginPhone = LoginQuickUtil.getQuickLoginPhone(context);
        if (!TextUtils.isEmpty(quickLoginPhone)) {
            String phone = quickLoginPhone;
            if (phoneExtra != null && !TextUtils.isEmpty(phoneExtra.getPhone())) {
                phone = phoneExtra.getPhone();
            }
            // Quick login is skipped in the EU region or when the masked phone does not match, and
            // control falls through to the history and SMS path. The quick phone, not the caller's
            // phone, is what the quick screen receives.
            if (!EuRegionChecker.isEuRegion() && LoginQuickUtil.isMaskedPhoneMatch(context, phone)) {
                AccountSdkLoginActivity.start(context, quickLoginPhone, phoneExtra);
                return;
            }
        }
        mHistoryUser = UserHistoryStore.getLatestHistoryUser();
        // History prefills the SMS screen only when the caller gave no phone. A caller phone
        // always goes to the SMS screen unchanged, as does a null extra when there is no history.
        if (mHistoryUser != null && (phoneExtra == null || TextUtils.isEmpty(phoneExtra.getPhone()))) {
            String phone = mHistoryUser.getPhone();
            if (!TextUtils.isEmpty(phone)) {
                phoneExtra = new AccountSdkPhoneExtra(mHistoryUser.getPhone_cc(), phone);
                AccountSdkLoginSmsActivity.start(context, phoneExtra);
            } else {
                AccountSdkLoginSmsActivity.start(context, null);
            }
        } else {
            AccountSdkLoginSmsActivity.start(context, phoneExtra);
        }
    }

    public static void startOtherLogin(Context context, @Nullable AccountSdkPhoneExtra phoneExtra, @Nullable LoginBuilder loginChannelBuilder) {
        String quickLoginPhone = LoginQuickUtil.getQuickLoginPhone(context);
        if (AccountSdkLog.a() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.c("goOther() => quickLoginPhone is : " + quickLoginPhone + ",loginBuilder=" + loginChannelBuilder);
        }
        if (!TextUtils.isEmpty(quickLoginPhone)) {
            String phone = quickLoginPhone;
            // The caller's phone replaces the quick phone only when the builder also carries a
            // non-empty phone. The builder's phone itself is never used for the comparison.
            if (phoneExtra != null && !TextUtils.isEmpty(phoneExtra.getPhone())
                    && loginChannelBuilder != null && loginChannelBuilder.getPhoneExtra() != null
                    && !TextUtils.isEmpty(loginChannelBuilder.getPhoneExtra().getPhone())) {
                phone = phoneExtra.getPhone();
            }
            if (!EuRegionChecker.isEuRegion() && LoginQuickUtil.isMaskedPhoneMatch(context, phone)) {
                AccountSdkLoginActivity.start(context, quickLoginPhone, phoneExtra);
            } else {
                AccountSdkLoginSmsActivity.start(context, phoneExtra);
            }
            // Whenever a quick phone exists, this method ends here on either the quick screen or
            // the SMS screen.
            return;
        }
        String mEmail = null;
        // mHistoryUser is not refreshed here, so the email comes from the last stored history
        // user, or is null.
        if (mHistoryUser != null) {
            mEmail = mHistoryUser.getEmail();
        }
        // A caller phone goes to SMS. Otherwise the email screen opens when isSmsEnabled returns
        // true or the history has an email, and SMS is the fallback.
        if (phoneExtra != null && !TextUtils.isEmpty(phoneExtra.getPhone())) {
            AccountSdkLoginSmsActivity.start(context, phoneExtra);
        } else if (AccountSdk.isSmsEnabled() || !TextUtils.isEmpty(mEmail)) {
            AccountSdkLoginEmailActivity.start(context, phoneExtra);
        } else {
            AccountSdkLoginSmsActivity.start(context, phoneExtra);
        }
    }

    public static void startFullScreenLogin(Context context, LoginBuilder... loginChannelBuilder) {
        mHistoryUser = UserHistoryStore.getLatestHistoryUser();
        if (mHistoryUser != null) {
            String mHistoryUsers = GsonUtils.toJson(mHistoryUser);
            String phone = mHistoryUser.getPhone();
            // Stores the history email in the static AccountSdkLoginInfo.email before any screen
            // is chosen.
            AccountSdkLoginInfo.email = mHistoryUser.getEmail();
            String loginPlatform = mHistoryUser.getPlatform();
            if (AccountSdkLog.a() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.c("fullScreenLogin -> mHistoryUsers: " + mHistoryUsers);
            }
            AccountSdkPhoneExtra phoneExtra = null;
            // Only a non-empty phone produces an extra; an empty one passes null on.
            if (!TextUtils.isEmpty(phone)) {
                phoneExtra = new AccountSdkPhoneExtra(mHistoryUser.getPhone_cc(), phone);
            }
            AccountSdkClientConfigs configs = AccountSdk.getClientConfigs();
            // The history screen needs a non-empty JSON form of the user and an allowed
            // third-party platform. A platform value outside the five third-party ones fails the
            // check and goes to startOtherLogin, which then sees this user's email through
            // mHistoryUser.
            if (!TextUtils.isEmpty(mHistoryUsers) && isPlatformLoginAllowed(loginPlatform, configs)) {
                AccountSdkLoginHistoryActivity.launch(context, phoneExtra);
            } else {
                // Only the first builder of the varargs is forwarded. An empty or null array
                // forwards null.
                startOtherLogin(context, phoneExtra, loginChannelBuilder != null && loginChannelBuilder.length > 0 ? loginChannelBuilder[0] : null);
            }
        } else {
            startOtherLogin(context, null, loginChannelBuilder != null && loginChannelBuilder.length > 0 ? loginChannelBuilder[0] : null);
        }
    }

    public static void startHalfScreenLogin(Context context, int requestCode, @Nullable LoginBuilder loginChannelBuilder) {
        // A null builder opens no screen at all.
        if (loginChannelBuilder != null) {
            switch (loginChannelBuilder.getLoginType()) {
                case PHONE: {
                    AccountSdkPhoneExtra phoneExtra = loginChannelBuilder.getPhoneExtra();
                    if (phoneExtra != null && !TextUtils.isEmpty(phoneExtra.getPhone())) {
                        // Only the masked-phone match decides between the quick screen and the SMS
                        // screen, and requestCode is passed only to the SMS screen.
                        boolean match = LoginQuickUtil.isMaskedPhoneMatch(context, phoneExtra.getPhone());
                        if (match) {
                            AccountSdkLoginScreenActivity.start(context, phoneExtra);
                        } else {
                            AccountSdkLoginScreenSmsActivity.start(context, requestCode, phoneExtra);
                        }
                    } else {
                        mHistoryUser = UserHistoryStore.getLatestHistoryUser();
                        if (mHistoryUser != null) {
                            String phone = mHistoryUser.getPhone();
                            // The extra is built before the phone check, but an empty phone still
                            // sends null to the SMS screen.
                            phoneExtra = new AccountSdkPhoneExtra(mHistoryUser.getPhone_cc(), phone);
                            if (!TextUtils.isEmpty(phone)) {
                                boolean match = LoginQuickUtil.isMaskedPhoneMatch(context, phone);
                                if (match) {
                                    AccountSdkLoginScreenActivity.start(context, phoneExtra);
                                } else {
                                    AccountSdkLoginScreenSmsActivity.start(context, requestCode, phoneExtra);
                                }
                            } else {
                                AccountSdkLoginScreenSmsActivity.start(context, requestCode, null);
                            }
                        } else {
                            AccountSdkLoginScreenSmsActivity.start(context, requestCode, null);
                        }
                    }
                    break;
                }
                default: {
                    mHistoryUser = UserHistoryStore.getLatestHistoryUser();
                    if (mHistoryUser != null) {
                        String mHistoryUsers = GsonUtils.toJson(mHistoryUser);
                        if (AccountSdkLog.a() != AccountSdkLog.DebugLevel.NONE) {
                            AccountSdkLog.a("halfScreenLogin -> mHistoryUsers: " + mHistoryUsers);
                        }
                        String phone = mHistoryUser.getPhone();
                        String email = mHistoryUser.getEmail();
                        String loginPlatform = mHistoryUser.getPlatform();
                        // The extra is built here even for an empty phone and is passed as is to
                        // the platform and email screens.
                        AccountSdkPhoneExtra phoneExtra = new AccountSdkPhoneExtra(mHistoryUser.getPhone_cc(), phone);
                        AccountSdkClientConfigs configs = AccountSdk.getClientConfigs();
                        // A history user whose platform is an allowed third-party one opens the
                        // platform screen directly.
                        if (isPlatformLoginAllowed(loginPlatform, configs)) {
                            AccountSdkPlatformLoginScreenActivity.start(context, phoneExtra);
                        } else {
                            if (!TextUtils.isEmpty(phone)) {
                                boolean match = LoginQuickUtil.isMaskedPhoneMatch(context, phone);
                                if (match) {
                                    AccountSdkLoginScreenActivity.start(context, phoneExtra);
                                } else {
                                    AccountSdkLoginScreenSmsActivity.start(context, requestCode, phoneExtra);
                                }
                            } else {
                                // Without a phone, the platform screen opens only when there is no
                                // email and isSmsEnabled is false; every other case gets the email
                                // screen.
                                if (TextUtils.isEmpty(email) && !AccountSdk.isSmsEnabled()) {
                                    AccountSdkPlatformLoginScreenActivity.start(context, phoneExtra);
                                } else {
                                    AccountSdkLoginEmailActivity.start(context, phoneExtra);
                                }
                            }
                        }
                    } else {
                        // With no history, any non-PHONE type opens the platform screen with no
                        // extra.
                        AccountSdkPlatformLoginScreenActivity.start(context, null);
                    }
                    break;
                }
            }
        }
    }
}
