/*
 * Base for a social platform integration that holds a weak reference to its activity, a lazily
 * loaded config and a listener. handleRequest decides whether a request runs now, runs after an
 * authorisation step, or is refused with a status, while subclasses supply authorisation, request
 * execution and activity-result handling. Every notify method posts its listener call onto the
 * activity's UI thread and drops it without a trace when the activity is gone or finishing.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.libmtsns.framwork.i.PlatformConfig;
import com.renvozo.libmtsns.framwork.util.SNSLog;

import java.lang.ref.WeakReference;

/**
 * Base platform class.
 */
public abstract class SnsPlatform {
    public TaskListener listener;
    /**
     * Weak so the platform does not keep the activity reachable; every read has to cope with a
     * cleared reference.
     */
    public WeakReference<Activity> activityRef;
    public PlatformConfig platformConfig;

    public SnsPlatform(Activity activity) {
        setActivity(activity);
    }

    /**
     * Treats a finishing activity as absent, whereas getRawActivity returns it anyway.
     */
    @Nullable
    public Activity getActivity() {
        if (this.activityRef == null) {
            return null;
        }
        Activity activity = this.activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return activity;
    }

    public Activity getRawActivity() {
        if (this.activityRef == null) {
            return null;
        }
        return this.activityRef.get();
    }

    /**
     * Looked up once through the raw activity, so it still loads while the activity finishes; a
     * null result is looked up again on the next call.
     */
    public PlatformConfig getPlatformConfig2() {
        if (this.platformConfig == null) {
            this.platformConfig = SNSFactory.getPlatformConfig((Context) getRawActivity(), getClass());
        }
        return this.platformConfig;
    }

    public boolean checkActivity() {
        if (getActivity() != null) {
            return true;
        }
        SNSLog.error("Platform context error.Please check context availability");
        return false;
    }

    public void authorize() {
        doAuthorize();
    }

    public void handleRequest(RequestParams params) {
        // A null params and an unusable activity both end here, and no listener hears about it.
        if (params == null || !checkActivity()) {
            SNSLog.error("Input params is null,Please check params availability!");
        } else if (params.requireAuth && !isAuthorized()) {
            // The request waits in a callback until the subclass finishes its auth check; the
            // activity is checked again then because it may have finished in between.
            if (params.autoAuthorize) {
                final RequestParams requestParams = params;
                onAuthCheck(new CompleteCallback() {
                    @Override
                    public void onComplete() {
                        if (SnsPlatform.this.checkActivity()) {
                            SnsPlatform.this.performRequest(requestParams);
                        }
                    }
                });
                return;
            }
            // Without autoAuthorize the platform listener, not params.listener, is sent status
            // 65537 with result code -1003; the values are captured now for the UI-thread
            // runnable.
            final TaskListener target = this.listener;
            final Activity activity = getActivity();
            if (!(target == null || activity == null || activity.isFinishing())) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        target.onStatus(SnsPlatform.this, 65537, SNSResult.ofCode(activity, -1003));
                    }
                });
            }
        } else {
            performRequest(params);
        }
    }

    public void setActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Reaches only the platform listener, read when the runnable runs, so a listener set after
     * posting still gets it; unlike notifyStatusTo it skips onStatusDone.
     */
    public void notifyStatus(final int status, final SNSResult result, final Object... args) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (SnsPlatform.this.listener != null) {
                        SnsPlatform.this.listener.onStatus(SnsPlatform.this, status, result, args);
                    }
                }
            });
        }
    }

    /**
     * Hook, empty here, that notifyStatusTo runs on the UI thread after each delivery.
     */
    public void onStatusDone() {
    }

    public void notifyCancel(final int status) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (SnsPlatform.this.listener != null) {
                        SnsPlatform.this.listener.onCancel(SnsPlatform.this, status);
                    }
                }
            });
        }
    }

    /**
     * A per-call listener takes precedence over the platform listener, and onStatusDone runs even
     * when neither exists, but only if the activity was available to post to.
     */
    public void notifyStatusTo(final int status, final SNSResult result, final TaskListener listener, final Object... args) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TaskListener target = listener;
                    if (target != null) {
                        target.onStatus(SnsPlatform.this, status, result, args);
                    } else if (SnsPlatform.this.listener != null) {
                        SnsPlatform.this.listener.onStatus(SnsPlatform.this, status, result, args);
                    }
                    SnsPlatform.this.onStatusDone();
                }
            });
        }
    }

    public void notifyCancelTo(final int status, final TaskListener listener) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TaskListener target = listener;
                    if (target != null) {
                        target.onCancel(SnsPlatform.this, status);
                    } else if (SnsPlatform.this.listener != null) {
                        SnsPlatform.this.listener.onCancel(SnsPlatform.this, status);
                    }
                }
            });
        }
    }

    /**
     * Reports progress as completed of total, e.g. 3 and 10 for three parts done of ten, with the
     * same listener precedence as notifyStatusTo.
     */
    public void notifyProgressTo(final int completed, final int total, final TaskListener listener) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TaskListener target = listener;
                    if (target != null) {
                        target.onActionProgress(SnsPlatform.this, completed, total);
                    } else if (SnsPlatform.this.listener != null) {
                        SnsPlatform.this.listener.onActionProgress(SnsPlatform.this, completed, total);
                    }
                }
            });
        }
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    public abstract void onAuthCheck(CompleteCallback authAction);

    public abstract void onCancelled(int type);

    public abstract void doAuthorize();

    public abstract boolean isAuthorized();

    public abstract void performRequest(@NonNull RequestParams params);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public interface CompleteCallback {
        void onComplete();
    }

    /**
     * By default a request needs auth, does not authorise itself and carries no listener of its
     * own.
     */
    public static abstract class RequestParams {
        public boolean autoAuthorize = false;
        public String text;
        public TaskListener listener = null;
        public boolean requireAuth = true;
        public String title;

        /**
         * The request's action code, reported back with its status. Platforms name it getAction or
         * requestCode; each request overrides one.
         */
        public int getAction() {
            return requestCode();
        }

        /**
         * The 0 here is also what getAction reports when neither method is overridden.
         */
        public int requestCode() {
            return 0;
        }
    }
}
