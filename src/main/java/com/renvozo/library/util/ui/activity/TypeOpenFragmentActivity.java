/*
 * Activity base that carries an open-type value from the launching intent through saved state and
 * into every activity it starts. It can also list live instances in a shared registry. openType
 * comes from the intent on first creation or from the saved bundle after recreation, defaulting to
 * 3 in both cases.
 */
package com.renvozo.library.util.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

import unnamed.ViewHelper;

public abstract class TypeOpenFragmentActivity extends BaseFragmentActivity {

    private static final String KEY_OPEN_TYPE = "default_open_type";

    /**
     * Live instances keyed by hashCode and held weakly, so the registry alone does not keep a
     * finished activity alive; access is synchronized on the array itself.
     */
    public static final SparseArray<WeakReference<TypeOpenFragmentActivity>> activeActivities =
            new SparseArray<>();

    public int openType = 3; //DEFAULT

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            openType = getIntent().getIntExtra(KEY_OPEN_TYPE, 3);
        } else {
            openType = savedInstanceState.getInt(KEY_OPEN_TYPE, 3);
        }
        // isTypeOpenEnabled must answer the same in onCreate and onDestroy, or an added entry is
        // never removed.
        if (isTypeOpenEnabled()) {
            synchronized (activeActivities) {
                activeActivities.append(hashCode(), new WeakReference<>(this));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isTypeOpenEnabled()) {
            synchronized (activeActivities) {
                activeActivities.remove(hashCode());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        helper.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as a boxed Integer, which Bundle.getInt reads back in onCreate.
        outState.putSerializable(KEY_OPEN_TYPE, openType);
    }

    /**
     * 是否将当前界面登记到活动界面列表
     *
     * @return true 登记，false 不登记
     */
    public abstract boolean isTypeOpenEnabled();

    @Override
    public void onStart() {
        super.onStart();
        if (!started) {
            started = true;
            ViewHelper.apply((ViewGroup) findViewById(android.R.id.content), false);
        }
    }

    public int getOpenType() {
        return openType;
    }

    @Override
    public void startActivity(Intent intent) {
        //界面启动跳转需要携带启动来源
        if (openType != 3) {
            // The default 3 is not forwarded, since a started activity without the extra falls
            // back to 3 on its own; any other value is passed on.
            intent.putExtra(KEY_OPEN_TYPE, openType);
        }
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Same forwarding as startActivity, for launches that expect a result.
        if (openType != 3) {
            intent.putExtra(KEY_OPEN_TYPE, openType);
        }
        super.startActivityForResult(intent, requestCode);
    }
}
