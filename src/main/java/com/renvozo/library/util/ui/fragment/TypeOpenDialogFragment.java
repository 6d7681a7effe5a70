/*
 * A DialogFragment that adds an integer "default_open_type" extra to every Intent it starts
 * through startActivity or startActivityForResult, then hands the Intent to the base class. The
 * value is the host's getOpenType() when the host is a TypeOpenFragmentActivity, and a fixed 3 for
 * any other host.
 */
package com.renvozo.library.util.ui.fragment;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.util.ui.activity.TypeOpenFragmentActivity;

/**
 * 自定义DialogFragment，启动Activity时传递宿主Activity的打开方式
 */
public class TypeOpenDialogFragment extends DialogFragment {

    @Override
    public void startActivity(Intent intent) {
        FragmentActivity activity = getActivity();
        // When the fragment is not attached, getActivity() is null, so no extra is added and the
        // Intent is forwarded unchanged.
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
        // This applies the same tagging as startActivity, so launches that expect a result carry
        // the same extra.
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
