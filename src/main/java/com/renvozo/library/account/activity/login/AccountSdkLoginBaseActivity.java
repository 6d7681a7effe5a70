package com.renvozo.library.account.activity.login;

import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.yy.MTYYSDK;

import unnamed.AccountSdk;
import unnamed.AccountStatistics;
import unnamed.LoginHandler;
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
    public void a(String code, final int scene, SceneType sceneType) {
        AccountSdkPlatform platform = null;
        for (AccountSdkPlatform candidate : AccountSdkPlatform.values()) {
            if (String.valueOf(candidate.getCode()).equals(code)) {
                platform = candidate;
            }
        }
        if (platform == null) {
            return;
        }
        AccountStatistics.onEvent(sceneType, "2", "2", "C2A2L" + code);
        final AccountSdkPlatform chosen = platform;
        SmsLoginChecker.check(this, chosen, new SmsLoginChecker.StartCallback() {
            @Override
            public void start() {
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
}
