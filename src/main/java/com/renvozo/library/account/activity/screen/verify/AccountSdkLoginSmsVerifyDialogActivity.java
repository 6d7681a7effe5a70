/*
 * Opens the half-screen SMS step of a login. start puts the area code and phone into the intent
 * under "AreaCode" and "Phone". onCreate reads them back under the same keys into a
 * LoginSmsVerifyFragment that fills the ll_login container.
 */
package com.renvozo.library.account.activity.screen.verify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity;
import com.renvozo.library.account.activity.screen.fragment.LoginSmsVerifyFragment;

/**
 * Hosts the half-screen SMS code step of an SMS login.
 */
public class AccountSdkLoginSmsVerifyDialogActivity extends BaseAccountLoginRegisterActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_login_screen_sms_activity);
        LoginSmsVerifyFragment fragment = LoginSmsVerifyFragment.newInstance(
                getIntent().getStringExtra("AreaCode"), getIntent().getStringExtra("Phone"));
        // The fragment is pushed onto the base activity's stack, then placed.
        // commitNowAllowingStateLoss runs the replace at once and does not throw if the state was
        // already saved.
        pushFragment(fragment);
        getSupportFragmentManager().beginTransaction().replace(R.id.ll_login, fragment).commitNowAllowingStateLoss();
    }

    public static void start(Context context, String areaCode, String phone) {
        Intent intent = new Intent(context, AccountSdkLoginSmsVerifyDialogActivity.class);
        intent.putExtra("AreaCode", areaCode);
        intent.putExtra("Phone", phone);
        // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
