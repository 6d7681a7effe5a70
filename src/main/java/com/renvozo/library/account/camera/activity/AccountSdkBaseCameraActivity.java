/*
 * Base for the camera screens: on create it sets the window brightness to 0.75 and keeps the
 * screen on, and it owns one lazily built dialog that showDialog reuses and onDestroy dismisses.
 */
package com.renvozo.library.account.camera.activity;

import unnamed.CommonDialog;
import android.os.Bundle;
import android.view.WindowManager;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;


public class AccountSdkBaseCameraActivity extends BaseAccountSdkActivity {

    public CommonDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The brightness change sits in a try block, so a failure there cannot stop the
        // keep-screen-on flag below from being set.
        try {
            WindowManager.LayoutParams param = getWindow().getAttributes();
            param.screenBrightness = 0.75f;
            getWindow().setAttributes(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissDialog();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showDialog() {
        if (dialog == null) {
            CommonDialog.Builder builder = new CommonDialog.Builder(this);
            dialog = builder.create();
        }
        dialog.show();
    }
}
