/*
 * Receives page lifecycle reports as insert calls whose URIs carry a "pid:page" key, records each
 * page's state in the static PageStack, and passes a TaskInfo to the static AppSessionTracker,
 * whose returned app state is turned into a change code (101 to 104) and broadcast through
 * notifyChange on a "notify" URI. Each insert answers with a "return" URI holding the sizes and
 * states before and after. A delete on the crash URI stores a crash event and drives every page of
 * that process through stop and destroy. A stop with one counted activity is deferred in a
 * PageInvisibleDelayRunnable, which a later start or destroy runs at once, and delayedRunnable,
 * guarded by the provider's monitor, decides which runnable may still act.
 */
package com.renvozo.library.analytics.core.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Process;
import android.util.Log;
import android.util.SparseIntArray;

import androidx.annotation.NonNull;

import unnamed.PageStack;
import unnamed.TaskInfo;
import unnamed.EventDatabase;
import unnamed.Logger;
import unnamed.AppSessionTracker;
import unnamed.EventInfo;
import unnamed.AnalyticsAuthority;
import unnamed.TaskExecutor;

public final class ActivityTaskProvider extends ContentProvider {
    private static final String TAG = "ActivityTaskProvider";

    /**
     * Holds the path codes registered in onCreate; insert and delete switch on them, and an
     * unregistered URI yields NO_MATCH (-1).
     */
    public final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Static, so every instance in the process shares the same page states per pid.
     */
    public static final PageStack pageTracker = new PageStack();

    public static final AppSessionTracker taskCache = new AppSessionTracker();

    /**
     * Last app state returned by taskCache, starting at 0; onAppStateChanged compares each new
     * state against it.
     */
    public static int appState = 0;

    @Override
    public boolean onCreate() {
        Log.i(TAG, "On Create with pid:" + Process.myPid());
        String authority = AnalyticsAuthority.getAuthority(getContext());
        uriMatcher.addURI(authority, "create", 1);
        uriMatcher.addURI(authority, "destroy", 2);
        uriMatcher.addURI(authority, "start", 3);
        uriMatcher.addURI(authority, "stop", 4);
        // Code 5 is handled only by delete; the other codes are handled only by insert.
        uriMatcher.addURI(authority, "crash", 5);
        uriMatcher.addURI(authority, "setStartSource", 6);
        uriMatcher.addURI(authority, "setAutoEventParams", 7);
        return true;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        int dKey = uriMatcher.match(uri);
        Logger.debug(TAG, "OnDelete:%s with:%s", dKey, uri);

        String key = uri.getQueryParameter("key");
        int pid;
        try {
            // The key is a pid here; a missing or non-numeric key throws NumberFormatException and
            // the method returns -1.
            pid = Integer.parseInt(key);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return -1;
        }
        // A pid of 0 or any URI other than crash returns -2 before anything is recorded.
        if (pid == 0 || dKey != 5) {
            return -2;
        }

        String summary = uri.getQueryParameter("summary");
        String detail = uri.getQueryParameter("detail");
        // The crash event is stored only when both summary and detail are given; page cleanup runs
        // either way.
        if (summary != null && detail != null) {
            EventInfo.EventInfoBuilder builder = new EventInfo.EventInfoBuilder();
            builder.setEventId("crash_info");
            builder.setTime(System.currentTimeMillis());
            builder.setEventType(5);
            builder.setEventSource(1);
            builder.putParam("summary", summary);
            builder.putParam("detail", detail);
            EventInfo info = builder.build();
            EventDatabase.insert(getContext(), info);
        }

        final SparseIntArray pages = pageTracker.getPages(pid);
        if (pages == null) {
            return 0;
        }

        // One set of values serves every synthetic stop and destroy below: one timestamp, empty
        // name and intent; "time" must be set because buildTaskInfo unboxes it.
        ContentValues crashParams = new ContentValues();
        crashParams.put("time", System.currentTimeMillis());
        crashParams.put("name", "");
        crashParams.put("intent", "");
        int pageSize = pages.size();
        // Example: pages {7:2, 9:1} make page 7 go through onStop then onDestroy and page 9
        // through onDestroy only, and 2 is returned.
        for (int i = 0; i < pageSize; i++) {
            int page = pages.keyAt(i);
            int state = pages.valueAt(i);
            // Mark to destroyed.
            if (state == 0) {
                pageTracker.setState(pid, page, 0);
            } else {
                if (state == 2) {
                    // Mark to stopped.
                    onStop(pid, page, crashParams);
                }

                // Mark to destroyed.
                onDestroy(pid, page, crashParams);
            }
        }
        Logger.info(TAG, "Destroy %s page on crash.", pageSize);
        // The count includes pages whose state was already 0.
        return pageSize;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        int iKey = uriMatcher.match(uri);
        Logger.debug(TAG, "OnAction:%s with:%s", iKey, uri);

        String key = uri.getQueryParameter("key");
        // The key must be "pid:page" with two integers, and it is parsed for codes 6 and 7 too
        // although they ignore it; a missing key, missing colon or non-number throws.
        String[] pair = key.split(":");

        int pid = Integer.parseInt(pair[0]);
        int page = Integer.parseInt(pair[1]);
        final Uri result;
        switch (iKey) {
            case 1:
                result = onCreate2(pid, page, values);
                break;

            case 2:
                result = onDestroy(pid, page, values);
                break;

            case 3:
                result = onStart(pid, page, values);
                break;

            case 4:
                result = onStop(pid, page, values);
                break;

            case 6:
                result = setStartSource(values);
                break;

            case 7:
                final String event = uri.getQueryParameter("event");
                result = handleAppEvent(event, values);
                break;

            // The crash code 5 also lands here, since crashes arrive through delete.
            default:
                throw new UnsupportedOperationException("Unsupported URL " + uri);
        }

        return result;
    }

    public final Uri setStartSource(ContentValues values) {
        // No page changes, so both sizes are the current size and both states are 0.
        int page = pageTracker.getSize();
        taskCache.setLaunchSource(values.getAsString("startSource"));
        return buildReturnUri(page, page, 0, 0);
    }

    public final Uri handleAppEvent(String event, ContentValues values) {
        int page = pageTracker.getSize();
        // Any other event value changes nothing but still gets a return URI.
        if ("app_start".equals(event)) {
            taskCache.setLaunchValues(values);
        } else if ("app_end".equals(event)) {
            taskCache.setStopValues(values);
        }
        return buildReturnUri(page, page, 0, 0);
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public final Uri onCreate2(int pid, int page, ContentValues values) {
        // Sizes are read before and after the update so the caller can compare them in the return
        // URI.
        final int prevSize = pageTracker.getSize();
        final int prevState = pageTracker.updateState(pid, page, 1, 0);
        final int nowSize = pageTracker.getSize();

        final TaskInfo info = buildTaskInfo(page, prevSize, nowSize, prevState, 1, values);

        // The tracker's return value becomes the new app state.
        int appState = taskCache.onPageStarted(info);
        onAppStateChanged(appState);
        return buildReturnUri(prevSize, nowSize, prevState, 1);
    }

    public final Uri onDestroy(int pid, int page, ContentValues values) {
        final int prevSize = pageTracker.getSize();
        final int prevState = pageTracker.setState(pid, page, 0);
        final int nowSize = pageTracker.getSize();
        // The pending stop is flushed before the page end is reported, so the tracker sees
        // onActivityStopped before onPageEnded.
        flushPendingRunnable("onDestroy");

        final TaskInfo info = buildTaskInfo(page, prevSize, nowSize, prevState, 0, values);
        int appState = taskCache.onPageEnded(info);
        onAppStateChanged(appState);
        return buildReturnUri(prevSize, nowSize, prevState, 0);
    }

    public final Uri onStart(int pid, int page, ContentValues values) {
        final int prevSize = pageTracker.getSize();
        final int prevState = pageTracker.updateState(pid, page, 2, 0);
        final int nowSize = pageTracker.getSize();
        final TaskInfo info = buildTaskInfo(page, prevSize, nowSize, prevState, 2, values);
        // The start is counted before flushing, so a deferred stop reaches the tracker after this
        // onActivityStarted.
        int appState = taskCache.onActivityStarted(info);
        onAppStateChanged(appState);
        // A page has been started, so run the pending stop runnable immediately.
        flushPendingRunnable("onStart");
        return buildReturnUri(prevSize, nowSize, prevState, 2);
    }

    public final Uri onStop(int pid, int page, ContentValues values) {
        final int prevSize = pageTracker.getSize();
        final int prevState = pageTracker.updateState(pid, page, 1, 0);
        final int nowSize = pageTracker.getSize();

        final TaskInfo info = buildTaskInfo(page, prevSize, nowSize, prevState, 1, values);
        // If only one activity is counted, the stopped state is handled later.
        final int activityCount = taskCache.getActivityCount();
        // With one activity counted, neither the tracker nor the app state change until the
        // runnable runs or is flushed; building the runnable records it in delayedRunnable,
        // replacing any earlier one.
        if (activityCount == 1) {
            Logger.info(TAG, "PageInvisibleDelayRunnable submit with:[%s]", info);
            // Create delay-runnable, and then submit it.
            TaskExecutor.getInstance().submit(new PageInvisibleDelayRunnable(info));
        } else {
            // Otherwise finalize the stopped state now.
            int appState = taskCache.onActivityStopped(info);
            onAppStateChanged(appState);
        }
        return buildReturnUri(prevSize, nowSize, prevState, 1);
    }

    public final TaskInfo buildTaskInfo(int page, int prevSize, int nowSize, int prevState, int nowState,
                                   ContentValues values) {
        // getAsLong returns a Long, so a missing "time" throws on unboxing.
        final long browsingTime = values.getAsLong("time");
        String name = values.getAsString("name");
        String intent = values.getAsString("intent");
        return new TaskInfo(prevSize, nowSize, prevState, nowState, page, name, intent, browsingTime);
    }

    public final void notifyStateChange(int key) {
        final Context context = getContext();
        // Without a context the change is silently not announced.
        if (context == null) {
            return;
        }

        // Observers read the change code from the "key" query parameter, such as key=103.
        final Uri keyUri = Uri.parse(AnalyticsAuthority.buildContentUri(getContext(), "notify"))
                .buildUpon()
                .appendQueryParameter("key", String.valueOf(key))
                .build();
        try {
            context.getContentResolver().notifyChange(keyUri, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: old 1 and new 2 give 102; old 2 and new 1 give 103; old 0 and new 2 give -1, which
     * is logged and not announced; equal states give 0 and nothing is sent.
     */
    public final void onAppStateChanged(int appState) {
        final int oldState = ActivityTaskProvider.appState;
        // The field is set before the transition is classified, so even an unexpected state
        // becomes the baseline for the next call.
        final int newState = (ActivityTaskProvider.appState = appState);
        // The state change code to notify.
        final int dKey;
        if (newState == oldState) {
            dKey = 0;
        } else {
            if (oldState == 0 && newState == 1) {
                dKey = 101;
            } else if (oldState == 1 && newState == 2) {
                dKey = 102;
            } else if (oldState == 2 && newState == 1) {
                dKey = 103;
            } else if (oldState == 1 && newState == 0) {
                dKey = 104;
            } else {
                dKey = -1;
            }
        }

        if (dKey == -1) {
            Logger.error(TAG, "App ChangedState calculate warring with:[%s, %s]", oldState, newState);
            return;
        } else {
            Logger.debug(TAG, "App ChangedState with:[%s, %s]->[%s]", oldState, newState, dKey);
        }

        if (dKey != 0) {
            notifyStateChange(dKey);
        }
    }

    public final Uri buildReturnUri(int prevSize, int nowSize, int prevState, int nowState) {
        // The result looks like a "return" URI with prevSize=3&nowSize=4&prevState=0&nowState=1.
        return Uri.parse(AnalyticsAuthority.buildContentUri(getContext(), "return"))
                .buildUpon()
                .appendQueryParameter("prevSize", String.valueOf(prevSize))
                .appendQueryParameter("nowSize", String.valueOf(nowSize))
                .appendQueryParameter("prevState", String.valueOf(prevState))
                .appendQueryParameter("nowState", String.valueOf(nowState))
                .build();
    }

    public final void flushPendingRunnable(String tag) {
        // The unlocked read only skips locking when nothing is pending; the field is checked again
        // under the lock before use.
        if (delayedRunnable != null) {
            synchronized (this) {
                if (delayedRunnable != null) {
                    // Remove it from the executor, then run it right now.
                    TaskExecutor.getInstance().remove(delayedRunnable);
                    Logger.info(TAG, "PageInvisibleDelayRunnable ahead with:[%s]", tag);
                    // run re-enters the same monitor, finds itself still recorded and clears
                    // delayedRunnable, so it cannot run twice.
                    delayedRunnable.run();
                }
            }
        }
    }

    /**
     * Recording the pending runnable which will be executed later.
     */
    public Runnable delayedRunnable;

    public class PageInvisibleDelayRunnable implements Runnable {
        public final TaskInfo taskInfo;

        public PageInvisibleDelayRunnable(TaskInfo info) {
            taskInfo = info;
            // Publishing under the provider's lock makes the newest runnable the only one allowed
            // to act.
            synchronized (ActivityTaskProvider.this) {
                delayedRunnable = this;
            }
        }

        @Override
        public void run() {
            synchronized (ActivityTaskProvider.this) {
                // A runnable that was superseded, or already flushed, returns without touching the
                // tracker.
                if (delayedRunnable != this) {
                    Logger.warn(TAG, "PageInvisibleDelayRunnable cancel:[Cache isn't self!]");
                    return;
                }

                // The field is cleared inside the lock, but the tracker call and state
                // notification happen outside it.
                delayedRunnable = null;
            }
            Logger.debug(TAG, "PageInvisibleDelayRunnable real operation:[%s]", taskInfo);
            int appState = getTaskCache().onActivityStopped(taskInfo);
            onAppStateChanged(appState);
        }
    }

    /**
     * Static accessor to the shared tracker used by the deferred runnable.
     */
    public static AppSessionTracker getTaskCache() {
        return taskCache;
    }

}
