/*
 * Detects when the app enters and leaves the foreground by counting started activities. When the
 * count goes from zero to one it opens or resumes a session and records a launch start. When the
 * count returns to zero it records a launch stop and schedules a delayed session end. The session
 * fields live in one SessionState object guarded by its own monitor. A pending SessionEndTask is
 * kept in an atomic reference, so a quick return to the foreground can cancel it before the delay
 * runs out. The launch source and extra values are set by callers beforehand and cleared once
 * recorded.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.SoftReference;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class AppSessionTracker implements SessionListener {
    /**
     * Each flag starts true and is cleared once with getAndSet(false). created feeds the first
     * launch start record and destroyed feeds the first launch stop record, so only the first of
     * each is reported as true. resumed and started are cleared by page transitions.
     */
    public final AtomicBoolean resumed = new AtomicBoolean(true);
    public final AtomicBoolean started = new AtomicBoolean(true);
    public final AtomicBoolean created = new AtomicBoolean(true);
    public final AtomicBoolean destroyed = new AtomicBoolean(true);
    /**
     * Set only when a fresh session id is generated, and consumed by the next launch start record.
     * Only the launch that opened a new session is flagged.
     */
    public final AtomicBoolean launchPending = new AtomicBoolean(false);

    /**
     * Number of started activities. Only the 0→1 and 1→0 transitions trigger foreground and
     * background handling.
     */
    public AtomicInteger activityCount = new AtomicInteger(0);
    /**
     * Held softly, so a page seen before any activity started can supply the entry page name
     * without being kept alive. It is dropped on every move to the background.
     */
    public SoftReference<TaskInfo> firstPageRef;

    public final SessionState session = new SessionState();
    public final SessionStoreImpl sessionStore = new SessionStoreImpl();
    public final LaunchListener launchStore = new LaunchCollector();

    public int state = 0;
    public String launchSource = null;
    public ContentValues launchValues = null;
    public ContentValues stopValues = null;

    public final AtomicReference<SessionEndTask> pendingEndTask = new AtomicReference<>();

    public int onActivityStarted(final TaskInfo taskInfo) {
        // Only the first started activity starts the session and records the launch. The session
        // starts first so that launchPending is already set when recordLaunchStart reads it. The
        // current state is returned either way.
        if (activityCount.incrementAndGet() == 1) {
            final boolean launchCreated = created.getAndSet(false);

            startSession(taskInfo);
            recordLaunchStart(launchCreated, taskInfo);

            state = 2;
        }
        return state;
    }

    public int onActivityStopped(final TaskInfo taskInfo) {
        // Only the last stop, which brings the count back to 0, ends the foreground period.
        // Dropping the first-page reference keeps the next launch from reusing a stale entry page.
        if (activityCount.decrementAndGet() == 0) {
            // release the reference on first page started.
            firstPageRef = null;

            final boolean launchDestroyed = destroyed.getAndSet(false);
            recordLaunchStop(launchDestroyed, taskInfo);

            stopSession(taskInfo);

            state = 1;
        }
        return state;
    }

    public int onPageStarted(final TaskInfo taskInfo) {
        // Reacts only to a page moving from state 0 to state 1. Any other pair leaves state
        // unchanged.
        if (taskInfo.previousState == 0 && taskInfo.currentState == 1) {
            resumed.getAndSet(false);

            state = 1;
        }
        // only kept when there is no started activity and the page info is valid.
        if (firstPageRef == null && activityCount.get() == 0 && !TextUtils.isEmpty(taskInfo.pageName)) {
            firstPageRef = new SoftReference<>(taskInfo);
            Logger.debug("AppAnalyzerImpl", "Save first opened PageInfo[%s]", taskInfo);
        }
        return state;
    }

    public int onPageEnded(TaskInfo taskInfo) {
        if (taskInfo.currentState == 0 && taskInfo.previousState == 1) {
            started.getAndSet(false);

            state = 0;
        }

        return state;
    }

    public final void stopSession(final TaskInfo taskInfo) {
        // Returns early if the session has already ended or has no id, so repeated stops schedule
        // at most one end task. The delay comes from the app list manager, with 10000 ms as the
        // default.
        synchronized (session) {
            if (session.ended) {
                return;
            }
            if (TextUtils.isEmpty(session.sessionId)) {
                Logger.warn("AppAnalyzerImpl", "current session is already empty!");
                return;
            }
            int delay = AnalyticsManager.getInstance().getAppListManager().getSessionDelay(10000);

            final long endTime = taskInfo.time;
            // storeSession("") overwrites startRowId. If the result is not positive, no end task
            // is posted and sessionId is kept, so the next startSession updates the existing
            // session instead of creating a new one.
            session.startRowId = sessionStore.storeSession("");
            session.ended = true;

            if (session.startRowId > 0) {
                // delay to notify
                SessionEndTask task = new SessionEndTask(session.startRowId, session.sessionId);
                pendingEndTask.set(task);
                // If startSession runs within the delay, it removes this task and the session
                // continues under the same id.
                TaskExecutor.getInstance().postDelayed(task, delay);
                Logger.debug("AppAnalyzerImpl", "Stop Session delay:" + delay);
            } else {
                Logger.error("AppAnalyzerImpl", "Stop Session failed:" + session.sessionId);
            }
        }

    }

    public final void startSession(final TaskInfo taskInfo) {
        // Cancels any pending end before taking the lock, so returning to the foreground within
        // the delay keeps the current session.
        SessionEndTask pendingTask = pendingEndTask.getAndSet(null);
        if (pendingTask != null) {
            TaskExecutor.getInstance().remove(pendingTask);
        }

        synchronized (session) {
            session.ended = false;
            // An empty id means this is the first start or an end task has cleared the session. A
            // new 32-character random id is stored, and the start is broadcast even when storage
            // failed, carrying a row id of zero or less.
            if (TextUtils.isEmpty(session.sessionId)) {
                launchPending.set(true);
                session.sessionId = RandomUtil.randomString(32);
                Logger.debug("AppAnalyzerImpl", "Start new session:" + session.sessionId);
                session.startRowId = sessionStore.storeSession(session.sessionId);
                if (session.startRowId <= 0) {
                    Logger.error("AppAnalyzerImpl", "Failed store session start:" + session.startRowId);
                }
                broadcastSessionEvent("com.renvozo.library.analytics.ACTION_SESSION_START", session.startRowId, session.sessionId);
            } else {
                // A session still open or waiting to end is resumed by updating its stored row
                // under the same id.
                sessionStore.updateSession(session.startRowId, session.sessionId);
            }
        }
    }

    public final void recordLaunchStop(final boolean launchDestroyed, final TaskInfo taskInfo) {
        // Clears the launch source and both value sets, so the next launch does not carry over
        // this launch's extras.
        launchSource = null;
        long rowId = launchStore.trackAppEnd(launchDestroyed, taskInfo.time,
                taskInfo.pageName, stopValues);
        stopValues = null;
        launchValues = null;
        if (rowId <= 0) {
            Logger.error("AppAnalyzerImpl", "Failed store launch stop:" + rowId);
        }
    }

    public final void recordLaunchStart(boolean launchCreated, final TaskInfo taskInfo) {
        // The entry page is the current page's name. If that name is empty, the remembered first
        // page's name is used when it is still reachable and not empty. Example: taskInfo.pageName
        // "" and first page "Home" gives "Home".
        TaskInfo entryPage = (firstPageRef != null ? firstPageRef.get() : null);
        boolean entryPageValid = entryPage != null && !TextUtils.isEmpty(entryPage.pageName);
        boolean canOverrideEntryPage = !TextUtils.isEmpty(taskInfo.pageName);
        String entryPageInfo = taskInfo.pageName;
        if (entryPageValid && !canOverrideEntryPage) {
            // override null-> not-null
            entryPageInfo = entryPage.pageName;
            Logger.debug("AppAnalyzerImpl", "Override page started info[%s]", entryPageInfo);
        }

        // This local shadows the field. getAndSet consumes the flag, so only this one launch
        // record sees it as true.
        boolean launchPending = this.launchPending.getAndSet(false);

        long rowId = launchStore.trackAppStart(launchCreated, launchPending,
                taskInfo.time, entryPageInfo, launchSource, launchValues);
        // Launch values are used for one record only.
        launchValues = null;
        if (rowId <= 0) {
            Logger.error("AppAnalyzerImpl", "Failed store launch start:" + rowId);
        }
    }

    public void setLaunchSource(final String source) {
        this.launchSource = source;
    }

    public int getActivityCount() {
        return activityCount.get();
    }

    public void setLaunchValues(ContentValues values) {
        this.launchValues = values;
    }

    public void setStopValues(ContentValues values) {
        this.stopValues = values;
    }

    /**
     * Does nothing if the manager instance is null. The intent is sent through
     * LocalBroadcastManager, so only receivers inside this app process get it.
     */
    public final void broadcastSessionEvent(final String action, long rowId, final String sessionId) {
        final AnalyticsManager mgr = AnalyticsManager.getInstance();
        if (mgr == null) {
            return;
        }
        Intent intent = new Intent(action);
        intent.putExtra("EXTRA_SESSION_ID", sessionId);
        intent.putExtra("EXTRA_SESSION_ROW_ID", rowId);
        LocalBroadcastManager.getInstance(mgr.getAppContext()).sendBroadcast(intent);
    }

    /**
     * Mutable session holder. Every read and write in this class happens inside
     * synchronized(session).
     */
    public static class SessionState {
        public String sessionId;
        public long startRowId;
        public boolean ended;
    }

    /**
     * Runs after the stop delay and ends the session only if the current id still matches the one
     * captured when the task was scheduled. A task left over from an older session therefore does
     * nothing.
     */
    public class SessionEndTask implements Runnable {
        public String sessionId;

        public SessionEndTask(long rowId, String sessionId) {
            this.sessionId = sessionId;
        }

        @Override
        public void run() {
            // Cleared first, so startSession will not try to remove a task that is already
            // running.
            pendingEndTask.set(null);
            String currentSession = null;
            synchronized (session) {
                currentSession = session.sessionId;
                if (TextUtils.equals(sessionId, currentSession)) {
                    session.ended = false;
                    // Clearing the id makes the next startSession create a new session. The end
                    // broadcast carries the row id returned by storing an empty session, together
                    // with the id that just ended.
                    session.sessionId = null;
                    session.startRowId = sessionStore.storeSession("");

                    broadcastSessionEvent("com.renvozo.library.analytics.ACTION_SESSION_END", session.startRowId, currentSession);
                }
            }
        }
    }
}
