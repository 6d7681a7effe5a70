/*
 * Opens a half-screen phone-binding screen. Both start overloads put a BindUIMode into the
 * "ui_mode" extra, using CANCEL_AND_BIND when the caller passes null. onCreate reads that mode
 * back and puts a NormalBindPhoneDialogFragment into the R.id.content container. Tapping the
 * shadow view and stopping the activity both hide the soft keyboard.
 */
package com.renvozo.library.account.activity.screen.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.screen.fragment.NormalBindPhoneDialogFragment;
import com.renvozo.library.account.common.enums.BindUIMode;

import unnamed.KeyboardUtils;
import unnamed.UploadMarker;

/**
 * 手机号绑定（半屏弹窗样式）页面
 */
@UploadMarker
public class AccountSdkBindPhoneDialogActivity extends BaseAccountSdkActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_login_bind_dialog_activity);
        // Tapping the shadow only hides the keyboard; it does not close the screen.
        findViewById(R.id.v_shadow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });

        // Through either start overload this extra is never null, but an intent built elsewhere
        // may omit it, and the null then goes straight to newInstance.
        BindUIMode bindUIMode = (BindUIMode) getIntent().getSerializableExtra("ui_mode");
        NormalBindPhoneDialogFragment fragment = NormalBindPhoneDialogFragment.newInstance(bindUIMode);
        // The synchronous commit attaches the fragment before onCreate returns, and the
        // allow-state-loss variant does not throw if state was already saved.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(getContainerId(), fragment)
                .commitNowAllowingStateLoss();
    }

    @Override
    public void onStop() {
        super.onStop();

        KeyboardUtils.hideSoftInput(this);
    }


    /**
     * The container that onCreate replaces, so the fragment lands inside the shared content view.
     */
    public final int getContainerId() {
        return R.id.content;
    }

    /**
     * Launching through the fragment's startActivity keeps the launch tied to that fragment.
     */
    public static void start(Fragment fragment, @Nullable BindUIMode uiMode) {
        Intent intent = new Intent(fragment.getActivity(), AccountSdkBindPhoneDialogActivity.class);
        if (uiMode == null) {
            uiMode = BindUIMode.CANCEL_AND_BIND;
        }
        intent.putExtra("ui_mode", uiMode);
        fragment.startActivity(intent);
    }

    public static void start(Activity activity, @Nullable BindUIMode uiMode) {
        if (uiMode == null) {
            uiMode = BindUIMode.CANCEL_AND_BIND;
        }
        final Intent intent = new Intent(activity, AccountSdkBindPhoneDialogActivity.class);
        intent.putExtra("ui_mode", uiMode);
        activity.startActivity(intent);
    }
}
