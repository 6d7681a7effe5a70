/*
 * Keeps a state for each page inside each process id in a two-level sparse map; every method is
 * synchronized on the instance, so updates from different threads take turns. updateState creates
 * a process's inner map on first use and returns the earlier state. setState uses 0 as that
 * default, so a new page reads as destroyed. getSize counts the non-zero entries across all
 * processes.
 */
package unnamed;

import android.util.SparseArray;
import android.util.SparseIntArray;

/**
 * States of the app's pages by process id and page: 0 destroyed, 1 created or stopped, 2 started.
 * A destroyed page keeps its entry, so the pages of a process can be walked while states change.
 */
public class PageStack {
    public final SparseArray<SparseIntArray> pages = new SparseArray<>();

    public synchronized SparseIntArray getPages(int pid) {
        // Returns the live inner map, not a copy; null for a process that was never updated.
        return pages.get(pid);
    }

    /**
     * Number of pages that are not destroyed, in every process.
     */
    public synchronized int getSize() {
        int size = 0;
        for (int i = 0; i < pages.size(); i++) {
            SparseIntArray states = pages.valueAt(i);
            for (int j = 0; j < states.size(); j++) {
                if (states.valueAt(j) != 0) {
                    size++;
                }
            }
        }
        return size;
    }

    /**
     * Sets the page's state and answers the state it had, defaultState when it had none.
     */
    public synchronized int updateState(int pid, int page, int state, int defaultState) {
        SparseIntArray states = pages.get(pid);
        if (states == null) {
            states = new SparseIntArray();
            pages.put(pid, states);
        }
        int previous = states.get(page, defaultState);
        states.put(page, state);
        return previous;
    }

    public synchronized int setState(int pid, int page, int state) {
        return updateState(pid, page, state, 0);
    }
}
