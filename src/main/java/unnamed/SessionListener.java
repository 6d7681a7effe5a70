/*
 * Callbacks for activity and page start and stop; each returns an int state that the
 * implementation computes after the change.
 */
package unnamed;

/**
 * Follows the app's pages and activities and answers with the app state after each change:
 * 0 no page, 1 pages but none started, 2 a started page.
 */
public interface SessionListener {
    int onActivityStarted(TaskInfo taskInfo);

    int onActivityStopped(TaskInfo taskInfo);

    int onPageStarted(TaskInfo taskInfo);

    int onPageEnded(TaskInfo taskInfo);
}
