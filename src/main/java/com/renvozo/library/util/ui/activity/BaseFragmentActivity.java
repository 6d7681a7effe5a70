/*
 * Base activity that forwards pause to an ActivityHelper and, on the first onStart of each
 * instance, applies ViewHelper to the root content view.
 */
package com.renvozo.library.util.ui.activity;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.ActivityHelper;
import unnamed.ViewHelper;

public abstract class BaseFragmentActivity extends AppCompatActivity {

    /**
     * Makes the ViewHelper pass run once per activity instance, even though onStart repeats after
     * every stop.
     */
    public boolean started = false;
    public ActivityHelper helper = new ActivityHelper();

    @Override
    public void onPause() {
        super.onPause();
        helper.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!started) {
            started = true;
            ViewHelper.apply((ViewGroup) findViewById(android.R.id.content), false);
        }
    }
}
