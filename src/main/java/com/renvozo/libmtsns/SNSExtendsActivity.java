/*
 * Base activity that builds one SNS platform object when created and turns its listener callbacks
 * into abstract hooks for a subclass. onCreate calls initPlatform, which creates the platform from
 * getPlatformClass() and registers the listener. Activity results are then forwarded to the
 * platform, and destruction cancels it. Because platform is only set during onCreate, anything
 * that reaches it earlier meets a null field.
 */
package com.renvozo.libmtsns;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import unnamed.SNSFactory;
import unnamed.SNSResult;
import unnamed.SnsPlatform;
import unnamed.TaskListener;

public abstract class SNSExtendsActivity
        extends FragmentActivity {
    /**
     * Assigned in initPlatform during onCreate and dereferenced without a null check in
     * onActivityResult and onDestroy.
     */
    public SnsPlatform platform;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on whatever its requestCode, with no filtering in this class.
        this.platform.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initPlatform();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The code 65536 is passed as-is, after the superclass teardown.
        this.platform.onCancelled(65536);
    }

    /**
     * Registered with the platform by initPlatform. The platform argument of each callback is
     * ignored.
     */
    public TaskListener listener = new TaskListener() {
        @Override
        public void onActionProgress(SnsPlatform snsPlatform, int action, int progress) {
            onProgress(action, progress);
        }

        @Override
        public void onCancel(SnsPlatform snsPlatform, int action) {
            // Only cancellations of action 65537 reach onCancelled. Cancellations of every other
            // action are dropped silently.
            if (65537 == action) {
                onCancelled();
            }
        }

        @Override
        public void onStatus(SnsPlatform snsPlatform, int action, SNSResult result, Object... datas) {
            switch (action) {
                // For action 65537, code -1003 goes to onLoginFailed, 0 to onAuthSuccess and
                // anything else to onStatusError. So -1002 here ends up in onStatusError, not
                // onLoginFailed.
                case 65537:
                    switch (result.getCode()) {
                        case -1003:
                            onLoginFailed();
                            break;
                        case 0:
                            onAuthSuccess();
                            break;
                        default:
                            onStatusError(result);
                            return;
                    }
                    break;
                // For other actions, -1002 goes to onLoginFailed and 0 to onSuccess with the datas
                // unchanged. -1001 produces no callback at all, and any other code goes to
                // onError. For example, action 3 with code 5 calls onError(3, result).
                default:
                    switch (result.getCode()) {
                        case -1002:
                            onLoginFailed();
                            break;
                        case -1001:
                            break;
                        case 0:
                            onSuccess(action, datas);
                            return;
                        default:
                            onError(action, result);
                            return;
                    }
                    break;
            }
        }
    };

    /**
     * Final so the platform and listener are always set up together. If the class is not an
     * SnsPlatform subtype, asSubclass throws ClassCastException.
     */
    public final void initPlatform() {
        Class<?> clazz = getPlatformClass();
        if (clazz == null) {
            throw new RuntimeException("Use SNSExtendsActivity must choose a SNS Platfrom");
        }
        this.platform = SNSFactory.getPlatform(this, clazz.asSubclass(SnsPlatform.class));
        this.platform.setListener(this.listener);
    }

    public abstract void onCancelled();

    public abstract void onAuthSuccess();

    public abstract void onLoginFailed();

    public abstract void onStatusError(SNSResult paramSNSResult);

    public abstract void onError(int paramInt, SNSResult paramSNSResult);

    public abstract void onSuccess(int paramInt, Object... paramVarArgs);

    public abstract void onProgress(int paramInt1, int paramInt2);

    /**
     * Called from within the subclass's super.onCreate, so it cannot rely on state the subclass
     * sets after that call.
     */
    public abstract Class<?> getPlatformClass();
}
