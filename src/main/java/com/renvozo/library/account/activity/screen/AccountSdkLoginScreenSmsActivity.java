/*
 * SMS login screen that hosts one SmsLoginFragment in ll_login, built from the intent's pageFrom
 * value and optional phone extra. It extends BaseAccountLoginRegisterActivity directly, so the
 * stack-based back handling of the fragment-transaction base class does not apply here. start
 * always writes pageFrom, adds the extra only when non-null and adds FLAG_ACTIVITY_NEW_TASK for
 * non-Activity contexts.
 */
package com.renvozo.library.account.activity.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity;
import com.renvozo.library.account.activity.screen.fragment.SmsLoginFragment;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;

import unnamed.UploadMarker;

@UploadMarker
public class AccountSdkLoginScreenSmsActivity extends BaseAccountLoginRegisterActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_login_screen_sms_activity);

        AccountSdkPhoneExtra sdkPhoneExtra = AccountSdkPhoneExtra.fromIntent(getIntent());

        // A missing pageFrom extra defaults to 0.
        SmsLoginFragment login = SmsLoginFragment.newInstance(getIntent().getIntExtra("pageFrom", 0), sdkPhoneExtra);
        pushFragment(login);

        getSupportFragmentManager().beginTransaction().replace(R.id.ll_login, login).commitNowAllowingStateLoss();

    }

    public static void start(Context context, int pageFrom, @Nullable AccountSdkPhoneExtra accountSdkPhoneExtra) {
        Intent intent = new Intent(context, AccountSdkLoginScreenSmsActivity.class);
        // putExtras later merges the bundle into the same extras, so pageFrom is kept alongside
        // the phone data.
        intent.putExtra("pageFrom", pageFrom);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (accountSdkPhoneExtra != null) {
            Bundle bundle = new Bundle();
            AccountSdkPhoneExtra.putToBundle(bundle, accountSdkPhoneExtra);
            intent.putExtras(bundle);
        }

        context.startActivity(intent);
    }
}
