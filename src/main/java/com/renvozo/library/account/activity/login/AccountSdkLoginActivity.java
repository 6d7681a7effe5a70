/*
 * Only opens the screen: start builds the intent for this activity, and all of the page's logic
 * lives in the inherited quick login screen.
 */
package com.renvozo.library.account.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenActivity;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;

/**
 * The full-screen one-key login: the quick login page of AccountSdkLoginScreenActivity on a
 * full-screen window, opened for the SIM's masked number.
 */
public class AccountSdkLoginActivity extends AccountSdkLoginScreenActivity {
    /**
     * @param quickLoginPhone the masked number the carrier reported, e.g. "138****5678"; the page
     *                        reads it again itself (QuickLoginFragment, PreGetPhoneManager)
     */
    public static void start(Context context, String quickLoginPhone, @Nullable AccountSdkPhoneExtra phoneExtra) {
        Intent intent = new Intent(context, AccountSdkLoginActivity.class);
        // Without phoneExtra the intent carries no extras.
        if (phoneExtra != null) {
            Bundle bundle = new Bundle();
            AccountSdkPhoneExtra.putToBundle(bundle, phoneExtra);
            intent.putExtras(bundle);
        }
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // activity, such as the application or a service.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
