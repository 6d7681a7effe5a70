/*
 * Web view activity chosen when extra.transparent is set. It announces its creation on the default
 * EventBus before the base setup runs. It can also make the web fragment's view visible from any
 * thread.
 */
package com.renvozo.library.account.activity;

import org.greenrobot.eventbus.EventBus;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import unnamed.ActivityCreatedEvent;

/**
 * 透明展现模式的WebView页面
 */
public class AccountSdkWebViewTransActivity extends BaseAccountSdkWebViewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The event is posted before super.onCreate, so subscribers hear of the activity before
        // its fragment is created or restored.
        EventBus.getDefault().post(new ActivityCreatedEvent());
        super.onCreate(savedInstanceState);
    }

    public static void callShowFragmentView(final AccountSdkWebViewTransActivity o) {
        o.showFragmentView();
    }

    /**
     * Does nothing if the fragment or its view does not exist yet.
     */
    public final void showFragmentView() {
        if (webViewFragment != null) {
            View view = webViewFragment.getView();
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 在主线程显示fragment的View
     */
    public void showFragmentViewOnMainThread() {
        // Views may only be touched on the UI thread, so a call from another thread is posted
        // through runOnUiThread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            showFragmentView();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callShowFragmentView(AccountSdkWebViewTransActivity.this);
                }
            });
        }
    }

}
