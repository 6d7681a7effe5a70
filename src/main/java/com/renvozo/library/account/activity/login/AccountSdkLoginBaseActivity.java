/*
 * Offers two ways into a platform login. By icon code, it logs a statistic and passes the SMS
 * login check first. By platform, it checks the network and, for QQ and WeChat, that the app is
 * installed. Both ways end in the host's LoginHandler, and nothing happens when no handler is set.
 */
package com.renvozo.library.account.activity.login;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.yy.MTYYSDK;

import unnamed.AccountSdk;
import unnamed.AccountStatistics;
import unnamed.EuRegionChecker;
import unnamed.LoginHandler;
import unnamed.NetworkUtils;
import unnamed.SmsLoginChecker;

/**
 * Base of the full-screen sign-in screens: a tap on a third-party platform's icon (IconLoginHelper)
 * starts that platform's login, which the host performs (AccountSdk.setWebLoginCallback); YY's goes
 * through MTYYSDK.
 */
public class AccountSdkLoginBaseActivity extends BaseAccountLoginRegisterActivity {

    /**
     * @param code  the platform's icon code (AccountSdkIcon)
     * @param scene the screen's scene, passed on as the login's request code
     */
    public void loginWithPlatformCode(String code, final int scene, SceneType sceneType) {
        AccountSdkPlatform platform = null;
        // Matches the code against each platform's code as text; an unknown code returns with no
        // statistic and no login, and if two platforms share a code the last one wins.
        for (AccountSdkPlatform candidate : AccountSdkPlatform.values()) {
            if (String.valueOf(candidate.getCode()).equals(code)) {
                platform = candidate;
            }
        }
        if (platform == null) {
            return;
        }
        // The event id is "C2A2L" plus the icon code; for example, code "5" gives "C2A2L5".
        AccountStatistics.onEvent(sceneType, "2", "2", "C2A2L" + code);
        final AccountSdkPlatform chosen = platform;
        // The login itself only runs when the checker calls start.
        SmsLoginChecker.check(this, chosen, new SmsLoginChecker.StartCallback() {
            @Override
            public void start() {
                // YY skips the host's handler entirely.
                if (chosen == AccountSdkPlatform.YY_LIVE) {
                    MTYYSDK.login(AccountSdkLoginBaseActivity.this, null);
                    return;
                }
                LoginHandler handler = AccountSdk.getWebLoginCallback();
                if (handler != null) {
                    handler.onPlatformLogin(AccountSdkLoginBaseActivity.this, null, chosen, scene);
                }
            }
        });
    }

    /**
     * A history account's platform login, like the half-screen one (PlatformLoginDialogFragment):
     * offline shows the network toast, otherwise the host's LoginHandler performs it.
     */
    public void loginWithPlatform(AccountSdkPlatform platform) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showShortToastById(R.string.accountsdk_error_network);
            return;
        }
        LoginHandler handler = AccountSdk.getWebLoginCallback();
        if (handler != null) {
            // The request code is 0 here, where the icon path passes its scene.
            handler.onPlatformLogin(this, null, platform, 0);
        }
    }

    public void loginWithQq() {
        // Checks by package name; a missing app gives a toast and no login, and the network check
        // in loginWithPlatform only runs after this check passes.
        if (!EuRegionChecker.isAppInstalled("com.tencent.mobileqq")) {
            showShortToastById(R.string.accountsdk_login_qq_uninstalled);
        } else {
            loginWithPlatform(AccountSdkPlatform.QQ);
        }
    }

    public void loginWithWechat() {
        if (!EuRegionChecker.isAppInstalled("com.tencent.mm")) {
            showShortToastById(R.string.accountsdk_login_wechat_uninstalled);
        } else {
            loginWithPlatform(AccountSdkPlatform.WECHAT);
        }
    }
}
