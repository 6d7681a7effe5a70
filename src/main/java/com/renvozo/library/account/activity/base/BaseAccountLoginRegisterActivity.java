/*
 * Base for login and register pages that keeps a stack of fragments and closes itself when another
 * page reports a login or register success. Each instance owns a subscriber tied to itself, which
 * is registered with the default EventBus in onCreate and unregistered in onDestroy. The
 * subscriber finishes the page for any success event whose activity is a different page. A back
 * key press asks LoginSessionTracker whether closing should be reported, and onDestroy posts a
 * LoginCloseEvent when it should. The fragment stack is created on the first push and cleared when
 * the page finishes.
 */
package com.renvozo.library.account.activity.base;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;
import com.renvozo.library.account.event.AccountSdkRegisterEvent;
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;

import java.util.Stack;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.LoginCloseEvent;
import unnamed.LoginCloseListener;
import unnamed.LoginSessionTracker;

/**
 * 扩展 BaseAccountSdkActivity 提供 Fragment Stack 管理，以及统一处理登录注册流程使用的事件传递
 */
public class BaseAccountLoginRegisterActivity extends BaseAccountSdkActivity implements LoginCloseListener {
    /**
     * 登录注册页面事件处理
     */
    public static class LoginRegisterEventSubscriber {
        /**
         * Compared by reference with event.activity, so only a different page instance causes this
         * one to finish.
         */
        public final Activity activity;

        public LoginRegisterEventSubscriber(Activity contextActivity) {
            this.activity = contextActivity;
        }

        public void register() {
            // Must be paired with unregister; the outer activity does this in onCreate and
            // onDestroy.
            EventBus.getDefault().register(this);
        }

        public void unregister() {
            EventBus.getDefault().unregister(this);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventLogin(AccountSdkLoginSuccessEvent event) {
            // 事件来自其他页面时，关闭当前页面
            if (event.activity != activity) {
                activity.finish();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventRegister(AccountSdkRegisterEvent event) {
            // 事件来自其他页面时，关闭当前页面
            if (event.activity != activity) {
                activity.finish();
            }
        }
    }

    /**
     * Built with the instance but only registered in onCreate, so no events reach it before then.
     */
    public final LoginRegisterEventSubscriber eventSubscriber = new LoginRegisterEventSubscriber(this);

    /**
     * Stays null until the first non-null push; every reader checks for null, so an untouched
     * stack counts as empty.
     */
    public Stack<Fragment> fragmentStack;
    public boolean needsLogoutEvent = false;

    /**
     * Null fragments and fragments already on the stack (found by contains) are ignored. For
     * example, pushing A, B, A leaves [A, B] with B on top.
     */
    public void pushFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        if (fragmentStack == null) {
            fragmentStack = new Stack<>();
        }
        if (!fragmentStack.contains(fragment)) {
            fragmentStack.push(fragment);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The stack is cleared after the super call but kept as an object, so getFragmentCount
        // reads 0 afterwards.
        if (fragmentStack != null) {
            fragmentStack.clear();
        }
    }

    @Override
    public void onLoginClose() {
        // Overwrites the flag rather than combining it, so the most recent back press decides what
        // onDestroy does.
        needsLogoutEvent = LoginSessionTracker.shouldNotifyClose(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventSubscriber.register();
        LoginSessionTracker.add(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventSubscriber.unregister();
        // In this class the flag is set only by onLoginClose, so a page closed without a back key
        // press posts nothing unless a subclass calls onLoginClose.
        if (needsLogoutEvent) {
            EventBus.getDefault().post(new LoginCloseEvent());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Runs before the super call, so the flag is already set when the default back
            // handling may finish the page.
            onLoginClose();
        }
        return super.onKeyDown(keyCode, event);
    }

    public int getFragmentCount() {
        if (fragmentStack != null) {
            return fragmentStack.size();
        }
        return 0;
    }

    @Nullable
    public Fragment getTopFragment() {
        // Reads the top without removing it; returns null when the stack is missing or empty.
        if (fragmentStack != null && !fragmentStack.isEmpty()) {
            return fragmentStack.peek();
        }
        return null;
    }

    @Nullable
    public Fragment popFragment() {
        if (fragmentStack != null && !fragmentStack.isEmpty()) {
            return fragmentStack.pop();
        }
        return null;
    }
}
