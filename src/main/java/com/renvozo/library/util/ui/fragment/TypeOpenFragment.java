/*
 * A Fragment that adds a "default_open_type" extra to every Intent it starts, the same way the
 * dialog variant does. The value is the host TypeOpenFragmentActivity's open type, or 3 for any
 * other host. It also passes its root view to ViewHelper.apply once, on the first onStart only.
 */
package com.renvozo.library.util.ui.fragment;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.util.ui.activity.TypeOpenFragmentActivity;

import unnamed.ViewHelper;

/**
 * 自定义Fragment，启动Activity时传递宿主Activity的打开方式
 */
public class TypeOpenFragment extends Fragment {
    /**
     * This public flag latches after the first onStart. Setting it back to false would make the
     * next onStart call ViewHelper.apply again.
     */
    public boolean firstStartDone = false;

    @Override
    public void onStart() {
        super.onStart();
        // 仅在第一次 onStart 时处理根视图
        if( !firstStartDone ) {
            firstStartDone = true;
            // getView() is cast to ViewGroup, so a layout whose root is not a ViewGroup throws
            // ClassCastException here.
            ViewHelper.apply( (ViewGroup) getView(), false );
        }
    }

    @Override
    public void startActivity(Intent intent) {
        FragmentActivity activity = getActivity();
        // A detached fragment has a null activity, so it skips the extra and forwards the Intent
        // as is.
        if (activity != null) {
            if (activity instanceof TypeOpenFragmentActivity) {
                intent.putExtra("default_open_type", ((TypeOpenFragmentActivity) activity).getOpenType());
            } else {
                intent.putExtra("default_open_type", 3);
            }
        }
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (activity instanceof TypeOpenFragmentActivity) {
                intent.putExtra("default_open_type", ((TypeOpenFragmentActivity) activity).getOpenType());
            } else {
                intent.putExtra("default_open_type", 3);
            }
        }
        super.startActivityForResult(intent, requestCode);
    }
}
