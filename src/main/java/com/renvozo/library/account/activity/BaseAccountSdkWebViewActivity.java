/*
 * Abstract base for the web view activities. It reads the AccountSdkExtra from the launching
 * Intent, falling back to a default one built with the client app key. It hosts a single
 * AccountSdkWebViewFragment in content_frame, found by tag. Activity results go first to the SDK's
 * web login callback and then to the fragment. The back key goes to the fragment first.
 */
package com.renvozo.library.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renvozo.library.account.R;
import com.renvozo.library.account.fragment.AccountSdkWebViewFragment;
import com.renvozo.library.account.util.AccountSdkLog;

import unnamed.AccountSdk;
import unnamed.LoginHandler;

/**
 * WebView基类
 */
public abstract class BaseAccountSdkWebViewActivity extends BaseAccountSdkActivity {

    public AccountSdkExtra extra;

    public AccountSdkWebViewFragment webViewFragment;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 透传Activity 系统回调事件
        LoginHandler loginHandler = AccountSdk.getWebLoginCallback();
        if (loginHandler != null) {
            loginHandler.onPlatformActivityResult(requestCode, resultCode, data);
        }
        if (webViewFragment != null) {
            webViewFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and screen recording when SDK logging is at NONE. Any
        // other log level leaves screen capture allowed.
        if (AccountSdkLog.getLevel() == AccountSdkLog.DebugLevel.NONE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.accountsdk_webview_activity);
        // Without a launching Intent there is no configuration to read, so the activity finishes
        // before creating a fragment.
        if (this.getIntent() == null) {
            finish();
            return;
        }
        // Reads with the same key used by launch. On failure the bundle's class loader is set and
        // the read is retried, mirroring the sending side.
        try {
            extra = (AccountSdkExtra) this.getIntent().getParcelableExtra(AccountSdkExtra.class.getSimpleName());
        } catch (Exception e) {
            Bundle bundle = this.getIntent().getExtras();
            if (bundle != null) {
                bundle.setClassLoader(AccountSdkExtra.class.getClassLoader());
                extra = bundle.getParcelable(AccountSdkExtra.class.getSimpleName());
            }
        }
        // The fallback extra has only sessionId and baseUrl set. pageUrl stays null.
        if (extra == null) {
            extra = new AccountSdkExtra(AccountSdk.getClientAppKey());
        }
        String fragmentTag = AccountSdkWebViewFragment.TAG;
        FragmentManager fm = getSupportFragmentManager();
        // After recreation, for example on rotation, the FragmentManager restores the fragment
        // under this tag. Reusing it keeps a second fragment from being added on top.
        webViewFragment = (AccountSdkWebViewFragment) fm.findFragmentByTag(fragmentTag);
        if (webViewFragment != null) {
            return;
        }
        webViewFragment = AccountSdkWebViewFragment.newInstance(extra);
        FragmentTransaction transaction = fm.beginTransaction();
        int containerViewId = R.id.content_frame;
        transaction.add(containerViewId, webViewFragment, fragmentTag);
        // commitAllowingStateLoss keeps the add from throwing if the activity state has already
        // been saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When a fragment exists, the back key is always consumed here. If the fragment's back
        // handling declines, finishFragment is called. The activity's default back behaviour runs
        // only when there is no fragment.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 判断如果没有被Fragment消费，那么Activity就接管后退键
            if (webViewFragment != null) {
                if (!webViewFragment.handleBackPressed()) {
                    webViewFragment.finishFragment();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
