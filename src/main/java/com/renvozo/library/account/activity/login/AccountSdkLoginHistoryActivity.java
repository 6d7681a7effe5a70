/*
 * Shows the most recent account from the login history and lets the user log in again with that
 * account's platform, switch to another account, or clear the history. On creation the page reads
 * the latest history user and finishes at once if there is none. Otherwise it turns the record
 * into JSON to fill in the avatar, name and a highlighted platform message, and it stores the
 * platform value in a field. The login button's click handler later reads that field to pick the
 * matching platform login. Switching and clearing both hand off to quick login with the extras
 * read at creation.
 */
package com.renvozo.library.account.activity.login;

import unnamed.UserHistoryStore;
import unnamed.AccountStatistics;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renvozo.library.account.R;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.widget.AccountHighLightTextView;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;

import java.net.URL;

import org.json.JSONObject;

import unnamed.AccountSdk;
import unnamed.AccountSdkLoginInfo;
import unnamed.AppContext;
import unnamed.CustomConfig;
import unnamed.GsonUtils;
import unnamed.ImageLoader;
import unnamed.LoginQuickUtil;

/**
 * 历史账号登录页面
 */
public class AccountSdkLoginHistoryActivity extends AccountSdkLoginBaseActivity implements View.OnClickListener {

    /**
     * Platform value of the latest history user, set in initViews and read by onClick. It becomes
     * null when the record has no platform, and the empty check in onClick then skips login.
     */
    public String platform = "";
    public ImageView avatarView;
    public AccountSdkPhoneExtra phoneExtra;

    /**
     * Extras are added only when phoneExtra is non-null. FLAG_ACTIVITY_NEW_TASK is set when the
     * context is not an Activity, because Android needs it to start an activity from such a
     * context.
     */
    public static void launch(Context context, @Nullable AccountSdkPhoneExtra phoneExtra) {
        Intent intent = new Intent(context, AccountSdkLoginHistoryActivity.class);
        if (phoneExtra != null) {
            Bundle mBundle = new Bundle();
            AccountSdkPhoneExtra.putToBundle(mBundle, phoneExtra);
            intent.putExtras(mBundle);
        }
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountStatistics.onEvent(SceneType.FULL_SCREEN, "6", "1", "C6A1L1");
        setContentView(R.layout.accountsdk_login_history_activity);
        // Kept so the switch and clear actions can pass the same extras on to quick login.
        phoneExtra = AccountSdkPhoneExtra.fromIntent(getIntent());
        initViews();
    }

    public void initViews() {

        AccountSdkNewTopBar topBar = findViewById(R.id.accountsdk_login_top_bar);
        avatarView = findViewById(R.id.iv_login_history_pic);
        TextView nameView = findViewById(R.id.tv_login_history_name);
        TextView msgView = findViewById(R.id.tv_login_history_msg);
        Button loginButton = findViewById(R.id.btn_login_history);
        TextView switchView = findViewById(R.id.tv_login_history_switch);
        AccountHighLightTextView clearView = findViewById(R.id.tv_login_history_clear);
        AccountSdkUserHistoryBean lastHistoryUser = UserHistoryStore.getLatestHistoryUser();

        // Without a history user there is nothing to show, so the page finishes and returns before
        // any listener is attached.
        if (lastHistoryUser == null) {
            exitPage();
            return;
        }

        // The bean is serialized and then read by key. The isNull checks turn a JSON null into
        // Java null rather than the text "null", so TextUtils.isEmpty treats a missing value and
        // "" the same way.
        String json = GsonUtils.toJson(lastHistoryUser);
        try {
            JSONObject rootDataObject = new JSONObject(json);
            String avatarUrl = rootDataObject.isNull("avatar") ? null : rootDataObject.optString("avatar");
            if (!TextUtils.isEmpty(avatarUrl)) {
                // The avatar loads asynchronously. The callback replaces the image only when a
                // bitmap arrives, otherwise the layout's image stays.
                ImageLoader.load(new URL(avatarUrl), new ImageLoader.Callback() {
                    @Override
                    public void onLoaded(Bitmap bitmap, String url) {
                        if (bitmap != null) {
                            avatarView.setImageDrawable(ImageLoader.toDrawable(AccountSdkLoginHistoryActivity.this, bitmap));
                        }
                    }
                });
            }

            String name = rootDataObject.isNull("screen_name") ? null : rootDataObject.optString("screen_name");
            if (!TextUtils.isEmpty(name)) {
                nameView.setText(name);
            }

            platform = rootDataObject.isNull("platform") ? null : rootDataObject.optString("platform");
            String platformName;
            // The raw platform value is shown as is, except for WeChat and Sina, which get
            // localized names.
            if (!TextUtils.isEmpty(platform)) {
                platformName = platform;
                if (AccountSdkPlatform.WECHAT.getValue().equals(platform)) {
                    platformName = getResources().getString(R.string.accountsdk_login_weixin);
                } else if (AccountSdkPlatform.SINA.getValue().equals(platform)) {
                    platformName = getResources().getString(R.string.accountsdk_login_sina);
                }
                CustomConfig config = AccountSdk.getAccountInfo();
                // Default highlight colour, used when there is no config or its highlight colour
                // resource is 0.
                String hlMsg = "<font color=\"#4085FA\">" + platformName + "</font>";
                if (config != null && config.getHighlightColorRes() != 0) {
                    int color = AppContext.getContext().getResources().getColor(config.getHighlightColorRes());
                    // Keeps only the RGB part for the font tag. For example, 0xFF4085FA & 0xFFFFFF
                    // gives 0x4085FA, which formats as "#4085FA".
                    hlMsg = "<font color=\"" + String.format("#%06X", 0xFFFFFF & color) + "\">" + platformName + "</font>";
                }
                // The string resource has a format placeholder. It is filled with the font-tagged
                // platform name, and fromHtml then renders the colour.
                msgView.setText(Html.fromHtml(String.format(getResources().getString(R.string.accountsdk_login_history_msg), hlMsg)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        topBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountStatistics.onEvent(SceneType.FULL_SCREEN, "6", "2", "C6A2L1S6");
                onLoginClose();
                exitPage();
            }
        });
        loginButton.setOnClickListener(this);
        switchView.setOnClickListener(this);
        clearView.setOnClickListener(this);
    }

    /**
     * Dispatches on the stored platform value, and a value that matches no case does nothing. The
     * value must be non-null because equals is called on it.
     */
    public void loginByPlatform(String platform) {
        if (platform.equals(AccountSdkPlatform.QQ.getValue())) {
            loginWithQq();
        } else if (platform.equals(AccountSdkPlatform.SINA.getValue())) {
            loginWithPlatform(AccountSdkPlatform.SINA);
        } else if (platform.equals(AccountSdkPlatform.WECHAT.getValue())) {
            loginWithWechat();
        } else if (platform.equals(AccountSdkPlatform.FACEBOOK.getValue())) {
            loginWithPlatform(AccountSdkPlatform.FACEBOOK);
        } else if (platform.equals(AccountSdkPlatform.GOOGLE.getValue())) {
            loginWithPlatform(AccountSdkPlatform.GOOGLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 使用历史账号的平台登录
        if (id == R.id.btn_login_history) {
            AccountStatistics.onEvent(SceneType.FULL_SCREEN, "6", "2", "C6A2L1S1");
            // Login starts only when the network check passes and a platform was read from
            // history.
            if (AccountSdkLoginInfo.checkNetwork(this, true)) {
                if (!TextUtils.isEmpty(platform)) {
                    loginByPlatform(this.platform);
                }
            }
        }
        // 账号切换
        else if (id == R.id.tv_login_history_switch) {
            AccountStatistics.onEvent(SceneType.FULL_SCREEN, "6", "2", "C6A2L1S2");
            LoginQuickUtil.login(this, this.phoneExtra);
        }
        // 清除历史
        else if (id == R.id.tv_login_history_clear) {
            AccountStatistics.onEvent(SceneType.FULL_SCREEN, "6", "2", "C6A2L1S3");
            // Clears the history, opens quick login, then finishes so this page does not stay
            // behind it.
            UserHistoryStore.clearHistoryUser();
            LoginQuickUtil.login(this, this.phoneExtra);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key: it records the event and finishes. Unlike the top bar's back
        // button, it does not call onLoginClose.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AccountStatistics.onEvent(SceneType.FULL_SCREEN, "6", "2", "C6A2L1S4");
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exitPage() {
        finish();
    }
}
