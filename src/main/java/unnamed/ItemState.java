/*
 * Mutable record of an item's bounds, name, index and counter.
 */
package unnamed;

import android.graphics.RectF;

public class ItemState implements Countable {
    public final RectF bounds = new RectF();
    public String name;
    /**
     * Stays -1 until setIndex is called.
     */
    public int index = -1;
    public int count;

    public int getCount() {
        return count;
    }

    /**
     * Ignores its argument.
     */
    public void setLevel(int level) {
    }

    public void setBounds(RectF bounds) {
        // Copies the values into this object's own RectF rather than keeping the caller's.
        this.bounds.set(bounds);
    }

    public void setName(String str) {
        this.name = str;
    }

    public void incrementCount() {
        count++;
    }

    public void setIndex(int i) {
        index = i;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }
}
