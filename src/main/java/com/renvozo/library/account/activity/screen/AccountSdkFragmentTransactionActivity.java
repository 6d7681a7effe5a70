/*
 * Base class for screens that stack fragments in one container. It keeps the inherited fragment
 * stack (pushFragment, popFragment, getTopFragment, getFragmentCount) in step with FragmentManager
 * transactions, and each transaction is committed immediately with state loss allowed. A forward
 * switch hides the current fragment and adds the new one on top. Back pops the top fragment and
 * shows the one below it, or closes the screen when only the root is left, unless a top
 * FragmentKeyHandler deals with the key first.
 */
package com.renvozo.library.account.activity.screen;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity;

import unnamed.FragmentKeyHandler;
import unnamed.FragmentTransactionListener;

public abstract class AccountSdkFragmentTransactionActivity extends BaseAccountLoginRegisterActivity implements FragmentTransactionListener {

    /**
     * Subclasses return the view id that every fragment is added to.
     */
    public abstract int getContainerId();

    @Override
    public void switchFragment(Fragment cur, Fragment target) {
        // The previous fragment stays added but hidden, so its state survives until a back step
        // shows it again. With a null target, the current fragment is only hidden.
        hideFragment(cur);
        if (target != null) {
            super.pushFragment(target);

            getSupportFragmentManager().beginTransaction().add(getContainerId(), target, null).commitNowAllowingStateLoss();
        }
    }

    @Override
    public boolean isTopFragment(Fragment dialogFragment) {
        // Needs more than one stacked fragment, so the root fragment never counts as the top here.
        return dialogFragment != null &&
                getFragmentCount() > 1 &&
                getTopFragment() == dialogFragment;
    }

    @Override
    public void handleBack() {
        // With exactly one fragment, back closes the screen; otherwise the top is removed and
        // getTopFragment, read again, returns the newly exposed one to show.
        if (getFragmentCount() == 1) {
            onLoginClose();
            finish();
        } else {
            removeFragment(super.getTopFragment());
            showFragment(super.getTopFragment());
        }
    }

    public void removeFragment(Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
            // The stack is popped only if the removed fragment was on top; removing a lower
            // fragment leaves its stack entry in place.
            if (getTopFragment() == fragment) {
                popFragment();
            }
        }
    }

    @Override
    public boolean isCurrentFragment(Fragment fragment) {
        Fragment topFragment = getTopFragment();
        return topFragment != null && topFragment == fragment;
    }

    public void hideFragment(Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().hide(fragment).commitNowAllowingStateLoss();
        }
    }

    public void showFragment(Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().show(fragment).commitNowAllowingStateLoss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //优先由Fragment拦截
            Fragment topFragment = getTopFragment();
            // When the handler declines the key, the default back handling of super.onKeyDown runs
            // instead of handleBack.
            if (topFragment instanceof FragmentKeyHandler) {
                if (((FragmentKeyHandler) topFragment).onKeyDown(keyCode, event)) {
                    return true;
                }

                return super.onKeyDown(keyCode, event);
            }

            handleBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
