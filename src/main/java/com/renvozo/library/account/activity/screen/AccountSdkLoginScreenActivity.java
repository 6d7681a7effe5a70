/*
 * Full-screen login host whose only initial content is a QuickLoginFragment built from the
 * intent's phone extra, placed in the ll_login container. The fragment is pushed onto the
 * inherited stack before the replace is committed, so the stack count is 1 and a back press closes
 * the screen through handleBack. start packs an optional extra and adds FLAG_ACTIVITY_NEW_TASK for
 * non-Activity contexts.
 */
package com.renvozo.library.account.activity.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.screen.fragment.QuickLoginFragment;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;

import unnamed.UploadMarker;

@UploadMarker
public class AccountSdkLoginScreenActivity extends AccountSdkFragmentTransactionActivity {

    @Override
    public int getContainerId() {
        // Fragments pushed later by switchFragment go into the same ll_login container.
        return R.id.ll_login;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_login_screen_activity);

        QuickLoginFragment fragment = QuickLoginFragment.newInstance(AccountSdkPhoneExtra.fromIntent(getIntent()));
        // Pushed first so the stack holds the fragment before it becomes visible, keeping
        // getTopFragment consistent with the screen.
        super.pushFragment(fragment);
        getSupportFragmentManager().beginTransaction().replace(getContainerId(), fragment).commitNowAllowingStateLoss();
    }

    public static void start(Context context, @Nullable AccountSdkPhoneExtra accountSdkPhoneExtra) {
        Intent intent = new Intent(context, AccountSdkLoginScreenActivity.class);
        if (accountSdkPhoneExtra != null) {
            Bundle bundle = new Bundle();
            AccountSdkPhoneExtra.putToBundle(bundle, accountSdkPhoneExtra);
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }
}
