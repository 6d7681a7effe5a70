/*
 * Keeps one app-wide receiver for the "com.renvozo.account" broadcast action, which turns a JSON
 * command in the broadcast into a scheme processor call while no user is logged in. register()
 * calls unregister() first, then registers a new receiver on the application context and keeps it
 * only through a weak reference. unregister() removes that receiver and sets the shared
 * unregistered flag, which register() clears in its finally block. registerAfterActivityCreated()
 * uses that flag to register again once a matching activity is created. onReceive() checks login
 * state, the callback and the extras on the calling thread, then parses and dispatches on a
 * background executor.
 */
package com.renvozo.library.account.webauth;

import unnamed.BackgroundExecutor;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.webauth.parse.AccountSdkCommandData;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountSdk;
import unnamed.AppContext;
import unnamed.SchemeProcessor;
import unnamed.WebH5ModuleUtils;

public class AccountSdkTokenBroadcastReceiver extends BroadcastReceiver {
    /**
     * 广播监听器是否已注销
     */
    public final static AtomicBoolean unregistered = new AtomicBoolean(false);

    /**
     * 已注册广播接收器的弱引用
     */
    public static WeakReference<AccountSdkTokenBroadcastReceiver> receiverRef;

    /**
     * 注册广播
     */
    public static void register() {
        try {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logVerbose(">>>> Call _register() ! UnRegister() first !");
            }

            // Removing the previous receiver first keeps repeated register() calls from leaving an
            // older receiver registered next to the new one.
            unregister();

            AccountSdkTokenBroadcastReceiver receiver = new AccountSdkTokenBroadcastReceiver();
            final IntentFilter filter = new IntentFilter();
            filter.addAction("com.renvozo.account");
            final Context context = AppContext.getContext();
            // Only this app's own broadcasts (its web pages' broadcast command) may reach it.
            final Intent intent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    ? context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
                    : context.registerReceiver(receiver, filter);
            // unregister() can reach the receiver only through this reference, so once it is
            // cleared, later unregister() calls find nothing to remove.
            receiverRef = new WeakReference<>(receiver);
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logInfo("register broadcaster complete ! result is " + intent);
            }
        } catch (Throwable e) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                Log.e("AccountLog", "_register", e);
            }
        } finally {
            // The flag is reset even when registration threw, so a failed register() is not
            // retried by registerAfterActivityCreated().
            unregistered.set(false);
        }
    }

    public static void registerIfContextAvailable() {
        // Without a context register() is skipped entirely, so the unregistered flag keeps its
        // current value.
        if (AppContext.getContext() == null) {
            return;
        }

        register();
    }

    /**
     * 注销广播
     */
    public static void unregister() {
        // The static field is read once into a local, so the null check and get() use the same
        // reference.
        final WeakReference<AccountSdkTokenBroadcastReceiver> reference = receiverRef;
        if (reference != null) {
            // get() returns null after an earlier unregister() cleared the reference, in which
            // case nothing is unregistered.
            final AccountSdkTokenBroadcastReceiver receiver = reference.get();

            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logDebug("unRegister() begin ! receiver is " + receiver);
            }

            if (receiver != null) {
                try {
                    // The flag is set before unregisterReceiver, so it stays true even if that
                    // call throws; when register() is the caller, its finally block sets it back
                    // to false.
                    unregistered.set(true);
                    AppContext.getContext().unregisterReceiver(receiver);
                    // Only the referent is cleared and receiverRef itself stays non-null, so the
                    // "is null" warning below appears only before the first register().
                    receiverRef.clear();
                } catch (Throwable e) {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        Log.e("AccountLog", "unRegister", e);
                    }
                }
            }
        } else {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logWarning("unRegister failed ! sBroadcastReceiverWeakReference is null !");
            }
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // While a user is logged in, every broadcast is dropped before its extras are read.
        if (AccountSdk.isLoggedIn()) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.loge("----- AccountSdkTokenBroadcastReceiver onReceive() isValid ! ");
            }
            return;
        }

        if (AccountSdk.getSessionCallback() == null) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.loge("----- AccountSdkTokenBroadcastReceiver onReceive() listener is null ");
            }
            return;
        }

        if (intent == null) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.loge("----- AccountSdkTokenBroadcastReceiver onReceive()  intent is null ");
            }
            return;
        }

        final Bundle bundle = intent.getExtras();
        if (bundle == null) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.loge("----- AccountSdkTokenBroadcastReceiver onReceive() bundle is null ");
            }
            return;
        }

        // The empty default together with isEmpty sends both a missing "data" key and an empty
        // string to the early return.
        final String dataJson = bundle.getString("data", "");
        if (TextUtils.isEmpty(dataJson)) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.loge("----- AccountSdkTokenBroadcastReceiver onReceive() data is empty !");
            }
            return;
        }

        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logInfo("------ AccountSdkTokenBroadcastReceiver receives data:" + dataJson);
        }

        // Parsing and processing run on the executor, so onReceive returns before the command is
        // handled; the final intent and dataJson are captured for later use.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Malformed JSON throws JSONException, which is caught at the end of run() and
                    // only printed.
                    final JSONObject dataObject = new JSONObject(dataJson);
                    String scheme = dataObject.optString("scheme");
                    if (TextUtils.isEmpty(scheme)) {
                        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                            AccountSdkLog.loge("----- AccountSdkTokenBroadcastReceiver scheme is empty !");
                        }
                        return;
                    }

                    // The scheme string is mapped to a command constant; a null result means no
                    // constant matches it, and processing stops.
                    AccountSdkCommandData commandData = AccountSdkCommandData.setScheme(scheme);
                    if (commandData == null) {
                        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                            AccountSdkLog.loge("----- AccountSdkTokenBroadcastReceiver commandData is null !");
                        }
                        return;
                    }

                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.logDebug("----- AccountSdkTokenBroadcastReceiver commandData is " + commandData);
                    }

                    // Only WEB_OPEN_LOGIN checks a source URL, taken from the intent's
                    // "source_url" extra rather than from the JSON. An absent or empty URL skips
                    // the check and processing continues; only a non-empty URL that isUrlAllowed
                    // rejects ends processing here.
                    if (commandData == AccountSdkCommandData.WEB_OPEN_LOGIN) {
                        String url = intent.getStringExtra("source_url");
                        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                            AccountSdkLog.logInfo("AccountSdkCommandData.WEB_OPEN_LOGIN url :" + url);
                        }
                        if (!TextUtils.isEmpty(url) && !WebH5ModuleUtils.isUrlAllowed(url)) {
                            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                                AccountSdkLog.logWarning("AccountSdkTokenBroadcastReceiver url is not in the WhiteList! " + url);
                            }
                            return;
                        }
                    }

                    SchemeProcessor processor = commandData.getSchemeProcessor();
                    if (processor == null) {
                        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                            AccountSdkLog.loge("----- AccountSdkTokenBroadcastReceiver processor is null ");
                        }
                        return;
                    }

                    // The processor receives the whole parsed object, including its "scheme"
                    // field.
                    processor.process(dataObject);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void registerAfterActivityCreated(Activity activity) {
        // All three conditions must hold: unregister() has run since the last register(), the
        // activity is non-null, and its class name starts with "com.renvozo". For example, after
        // unregister(), creating an activity named com.renvozo.Foo registers again, while an
        // activity from another package changes nothing.
        if (unregistered.get() && (activity != null) && activity.getClass().getName().startsWith("com.renvozo")) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logDebug("It has unregistered ! So on activity created , need to register new one again !");
            }
            register();
        }
    }
}
