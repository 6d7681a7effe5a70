/*
 * Single-sign-on confirmation screen. It reads a JSON string from SsoAuthHelper and fills in an
 * icon, a screen name and a highlighted app name in the title. Missing or empty fields keep the
 * layout's defaults, and any parse or URL error is printed and the remaining fields are skipped.
 * Close reports onLoginClose and finishes; switching opens the half-screen login and finishes; the
 * SSO button checks the network before requesting the sign-in.
 */
package com.renvozo.library.account.activity.screen;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity;
import com.renvozo.library.account.common.enums.SceneType;

import java.net.URL;

import org.json.JSONObject;

import unnamed.ImageLoader;
import unnamed.LoginNavigator;
import unnamed.SsoAuthHelper;
import unnamed.AccountSdkLoginInfo;
import unnamed.UploadMarker;

/**
 * Single-sign-on confirmation screen, filled from the JSON string returned by
 * SsoAuthHelper.getSsoLoginData().
 */
@UploadMarker
public class AccountSdkLoginScreenSsoActivity extends BaseAccountLoginRegisterActivity implements View.OnClickListener {

    /**
     * Kept as a field so the asynchronous image callback can reach it after initViews returns.
     */
    public ImageView iconView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_login_screen_sso_activity);
        initViews();
    }

    public void initViews() {
        ImageView close = findViewById(R.id.iv_login_close);
        TextView title = findViewById(R.id.tv_login_title);
        iconView = findViewById(R.id.iv_login_pic);
        TextView name = findViewById(R.id.tv_login_name);
        TextView switchLogin = findViewById(R.id.tv_login_switch);
        Button auth = findViewById(R.id.btn_login_sso);

        close.setOnClickListener(this);
        switchLogin.setOnClickListener(this);
        auth.setOnClickListener(this);

        try {
            // optString returns an empty string for absent keys, so each isEmpty check below skips
            // a missing field instead of failing.
            JSONObject jsonObject = new JSONObject(SsoAuthHelper.getSsoLoginData());
            String icon = jsonObject.optString("icon");
            if (!TextUtils.isEmpty(icon)) {
                // A malformed icon URL throws into the catch below, so name and title are not
                // filled in that case.
                ImageLoader.load(new URL(icon), new ImageLoader.Callback() {
                    @Override
                    public void onLoaded(Bitmap bitmap, String str) {
                        if (bitmap != null) {
                            iconView.setImageDrawable(ImageLoader.toDrawable(AccountSdkLoginScreenSsoActivity.this, bitmap));
                        }
                    }
                });
            }
            String screenName = jsonObject.optString("screen_name");
            if (!TextUtils.isEmpty(screenName)) {
                name.setText(screenName);
            }

            String appName = jsonObject.optString("app_name");
            if (!TextUtils.isEmpty(appName)) {
                // The app name is HTML-escaped before being wrapped in colour markup, so any
                // markup in the name shows as plain text; it fills the format slot in the
                // accountsdk_login_sso_msg string.
                String str = "<font color=\"#4085FA\">" + TextUtils.htmlEncode(appName) + "</font>";
                title.setText(Html.fromHtml(String.format(getResources().getString(R.string.accountsdk_login_sso_msg), str)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_login_close) {
            onLoginClose();
            finish();
        } else if (id == R.id.tv_login_switch) {
            // The second argument 2 is passed as-is to startHalfScreenLogin; this screen finishes
            // so the user does not come back to it.
            LoginNavigator.startHalfScreenLogin(this, 2, null);
            finish();
        } else if (id == R.id.btn_login_sso) {
            // Without a network connection nothing is requested and the screen stays open.
            if (AccountSdkLoginInfo.checkNetwork(this, false)) {
                SsoAuthHelper.requestLoginSso(SceneType.HALF_SCREEN, this, false);
            }
        }
    }
}
