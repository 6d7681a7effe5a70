/*
 * Snapshot of one page change: every field is final and set once by the constructor, so an
 * instance never changes afterwards.
 */
package unnamed;

/**
 * One page change as ActivityTaskProvider sees it: the number of pages and the page's state before
 * and after, the page, its name, its intent and the time.
 */
public class TaskInfo {
    public final int previousSize;
    public final int currentSize;
    public final int previousState;
    public final int currentState;
    public final int page;
    public final String pageName;
    public final String intent;
    public final long time;

    public TaskInfo(int previousSize, int currentSize, int previousState, int currentState, int page,
                    String pageName, String intent, long time) {
        this.previousSize = previousSize;
        this.currentSize = currentSize;
        this.previousState = previousState;
        this.currentState = currentState;
        this.page = page;
        this.pageName = pageName;
        this.intent = intent;
        this.time = time;
    }

    @Override
    public String toString() {
        // intent is left out of the text; a size change from 2 to 3 prints as "size=2->3".
        return "TaskInfo{size=" + previousSize + "->" + currentSize + ", state=" + previousState + "->"
                + currentState + ", page=" + page + ", name=" + pageName + ", time=" + time + "}";
    }
}
