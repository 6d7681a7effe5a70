/*
 * Opens the half-screen SMS step of a phone bind. start stores the area code, phone and BindUIMode
 * under "AreaCode", "Phone" and "UiMode". onCreate hands them to
 * BindPhoneSmsVerifyDialogFragment.newInstance, which puts them into the fragment's arguments
 * under the same keys.
 */
package com.renvozo.library.account.activity.screen.verify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity;
import com.renvozo.library.account.activity.screen.fragment.BindPhoneSmsVerifyDialogFragment;
import com.renvozo.library.account.common.enums.BindUIMode;

/**
 * Hosts the half-screen SMS code step of binding a phone.
 */
public class AccountSdkSmsVerifyDialogActivity extends BaseAccountLoginRegisterActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_login_screen_sms_activity);
        Intent intent = getIntent();
        BindPhoneSmsVerifyDialogFragment fragment = BindPhoneSmsVerifyDialogFragment.newInstance(
                intent.getStringExtra("AreaCode"), intent.getStringExtra("Phone"),
                (BindUIMode) intent.getSerializableExtra("UiMode"));
        pushFragment(fragment);
        // Pushed first, then committed synchronously. The state-loss variant does not throw if the
        // activity state was already saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.ll_login, fragment).commitNowAllowingStateLoss();
    }

    public static void start(Context context, String areaCode, String phone, BindUIMode uiMode) {
        Intent intent = new Intent(context, AccountSdkSmsVerifyDialogActivity.class);
        intent.putExtra("AreaCode", areaCode);
        intent.putExtra("Phone", phone);
        // The enum goes through the Serializable overload of putExtra, matching
        // getSerializableExtra in onCreate.
        intent.putExtra("UiMode", uiMode);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
