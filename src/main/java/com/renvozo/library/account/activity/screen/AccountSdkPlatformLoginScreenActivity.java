/*
 * Third-party platform login host that shows a PlatformLoginDialogFragment in the body container
 * and passes activity results to the web login callback registered in AccountSdk. The fragment is
 * pushed before the replace, so the inherited stack starts at one and back closes the screen.
 * Results for request code 9001 go to the Google handler; every other request code goes to the
 * generic platform handler with its original codes.
 */
package com.renvozo.library.account.activity.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.screen.fragment.PlatformLoginDialogFragment;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.bean.AccountSdkPlatform;

import unnamed.AccountSdk;
import unnamed.LoginHandler;
import unnamed.UploadMarker;

@UploadMarker
public class AccountSdkPlatformLoginScreenActivity extends AccountSdkFragmentTransactionActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_platform_login_screen_activity);

        PlatformLoginDialogFragment login = PlatformLoginDialogFragment.newInstance(AccountSdkPhoneExtra.fromIntent(getIntent()));
        pushFragment(login);

        getSupportFragmentManager().beginTransaction().replace(getContainerId(), login).commitNowAllowingStateLoss();
    }

    @Override
    public int getContainerId() {
        return R.id.body;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When no callback is registered, any result is dropped.
        LoginHandler callback = AccountSdk.getWebLoginCallback();
        if (requestCode == 9001) {
            if (callback != null) {
                // The Google path receives a fixed 0 and a null in place of the result code, plus
                // the GOOGLE platform and the returned data.
                callback.onGoogleActivityResult(this, null, AccountSdkPlatform.GOOGLE, 0, data);
            }
        } else {
            if (callback != null) {
                callback.onPlatformActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public static void start(Context context, @Nullable AccountSdkPhoneExtra sdkPhoneExtra) {
        Intent intent = new Intent(context, AccountSdkPlatformLoginScreenActivity.class);
        if (sdkPhoneExtra != null) {
            Bundle bundle = new Bundle();
            AccountSdkPhoneExtra.putToBundle(bundle, sdkPhoneExtra);
            intent.putExtras(bundle);
        }
        // Adds FLAG_ACTIVITY_NEW_TASK because a non-Activity context has no task to start the
        // screen in.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
