/*
 * Shows an SSO login page built from the JSON string SsoAuthHelper returns: an icon, a screen name
 * and a message naming the source app. The user can log in with that account or switch to the
 * full-screen login. onCreate sets the layout and then calls initViews, which fills the views and
 * wires the listeners. onClick sends the SSO request only after the network check passes.
 */
package com.renvozo.library.account.activity.login;

import unnamed.AccountStatistics;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.renvozo.library.account.widget.AccountSdkNewTopBar;

import java.net.URL;

import org.json.JSONObject;

import unnamed.AccountSdk;
import unnamed.AccountSdkLoginInfo;
import unnamed.AppContext;
import unnamed.CustomConfig;
import unnamed.ImageLoader;
import unnamed.LoginNavigator;
import unnamed.SsoAuthHelper;

public class AccountSdkLoginSsoActivity extends BaseAccountLoginRegisterActivity implements View.OnClickListener {
    public ImageView logoView;

    public static void start(Context context) {
        Intent intent = new Intent(context, AccountSdkLoginSsoActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AccountStatistics.onEvent(SceneType.FULL_SCREEN, "5", "2", "C5A2L1S3");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_login_sso) {
            AccountStatistics.onEvent(SceneType.FULL_SCREEN, "5", "2", "C5A2L1S1");
            // The request is made only when the network check passes; otherwise the tap does
            // nothing beyond logging.
            if (AccountSdkLoginInfo.checkNetwork(this, true)) {
                SsoAuthHelper.requestLoginSso(SceneType.HALF_SCREEN, AccountSdkLoginSsoActivity.this, true);
            }
        } else if (id == R.id.tv_login_switch) {
            AccountStatistics.onEvent(SceneType.FULL_SCREEN, "5", "2", "C5A2L1S2");
            // Opens the full-screen login; this page is not finished here.
            LoginNavigator.startFullScreenLogin(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_login_sso_activity);
        initViews();
    }

    public void initViews() {
        AccountSdkNewTopBar topBar = findViewById(R.id.accountsdk_login_top_bar);
        logoView = findViewById(R.id.iv_login_pic);
        TextView nameView = findViewById(R.id.tv_login_name);
        TextView msgView = findViewById(R.id.tv_login_msg);
        Button ssoLoginView = findViewById(R.id.btn_login_sso);
        TextView switchView = findViewById(R.id.tv_login_switch);
        // A single try covers the parsing and every field. Malformed JSON, or a failure at any
        // step, skips the remaining fields and leaves the layout defaults, while the listeners
        // below are set either way.
        try {
            JSONObject ssoJSON = new JSONObject(SsoAuthHelper.getSsoLoginData());
            // optString returns an empty string for a missing key, so each absent field is skipped
            // by the isEmpty checks.
            String iconUrl = ssoJSON.optString("icon");
            if (!TextUtils.isEmpty(iconUrl)) {
                // The image arrives through a callback; a null bitmap keeps the default logo from
                // the layout.
                ImageLoader.load(new URL(iconUrl), new ImageLoader.Callback() {
                    @Override
                    public void onLoaded(Bitmap bitmap, String url) {
                        if(bitmap!=null) {
                            logoView.setImageDrawable(ImageLoader.toDrawable(AccountSdkLoginSsoActivity.this, bitmap));
                        }
                    }
                });
            }

            String screenName = ssoJSON.optString("screen_name");
            if (!TextUtils.isEmpty(screenName)) {
                nameView.setText(screenName);
            }

            String appName = ssoJSON.optString("app_name");
            if (!TextUtils.isEmpty(appName)) {
                CustomConfig accountInfo = AccountSdk.getAccountInfo();
                // The literal colour is used when there is no account info or no highlight colour
                // resource is configured.
                String appNameWithColor = "<font color=\"#4085FA\">" + appName + "</font>";
                if (accountInfo != null && accountInfo.getHighlightColorRes() != 0) {
                    int colorInt = AppContext.get().getResources().getColor(accountInfo.getHighlightColorRes());
                    // Drops the alpha byte so the colour fits a six-digit HTML value; for example,
                    // 0xFF4085FA becomes 0x4085FA and formats as "#4085FA".
                    colorInt = colorInt & 0xffffff;
                    String colorString = String.format("#%06X", colorInt);
                    appNameWithColor = "<font color=\"" + colorString + "\">" + appName + "</font>";
                }
                // The coloured name fills the format slot of the message string resource, and the
                // result is rendered as HTML.
                msgView.setText(Html.fromHtml(String.format(getResources().getString(R.string.accountsdk_login_sso_msg), appNameWithColor)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        topBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountStatistics.onEvent(SceneType.FULL_SCREEN, "5", "2", "C5A2L1S3");
                onLoginClose();
                finish();
            }
        });

        ssoLoginView.setOnClickListener(this);
        switchView.setOnClickListener(this);

        AccountStatistics.onEvent(SceneType.FULL_SCREEN, "5", "1", "C5A1L1");
    }
}
