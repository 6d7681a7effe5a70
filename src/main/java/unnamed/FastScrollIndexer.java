/*
 * Draws the sections of a SectionIndexer adapter as evenly spaced letters in a bar along the right
 * edge, and maps touches in that bar to list positions. The owning view must forward its size
 * changes, its drawing and its touches. setAdapter must run before any sections show, and release
 * clears them.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.SectionIndexer;

/**
 * The letter index along the right edge of the area-code list: touching a letter scrolls the list
 * to its section.
 */
public class FastScrollIndexer {
    public final AbsListView listView;
    /**
     * When false, nothing is drawn and touches are never consumed.
     */
    public final boolean visible;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Screen density, used to turn the dp sizes (12 for the text, 20 for the bar width) into
     * pixels.
     */
    public final float density;
    public SectionIndexer indexer;
    public Object[] sections = new Object[0];
    public int width;
    public int height;

    public FastScrollIndexer(Context context, AbsListView listView, boolean visible) {
        this.listView = listView;
        this.visible = visible;
        this.density = context.getResources().getDisplayMetrics().density;
        paint.setColor(Color.GRAY);
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(Object adapter) {
        indexer = adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
        // An adapter that is no indexer, or one whose sections are null, leaves an empty array, so
        // draw and touch can rely on its length.
        sections = indexer == null || indexer.getSections() == null ? new Object[0] : indexer.getSections();
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        height = h;
    }

    public float barLeft() {
        // Left edge of the bar, 20 dp in from the right; for example, a width of 1080 at density 3
        // gives 1020.
        return width - 20 * density;
    }

    public void draw(Canvas canvas) {
        if (!visible || sections.length == 0) {
            return;
        }
        float step = (float) height / sections.length;
        for (int i = 0; i < sections.length; i++) {
            // Puts each letter at the middle of its slot of height divided by the section count;
            // adding a third of the text size lowers the baseline so the glyph sits roughly
            // centred.
            canvas.drawText(String.valueOf(sections[i]), barLeft() + 10 * density, step * i + step / 2 + paint.getTextSize() / 3, paint);
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (!visible || indexer == null || sections.length == 0 || event.getX() < barLeft()) {
            return false;
        }
        // Scales the touch height to a section index; for example, y 300 in a height of 1200 with
        // 26 sections gives 6. The clamp below keeps touches above or below the view in range.
        int section = (int) (event.getY() / height * sections.length);
        section = Math.max(0, Math.min(sections.length - 1, section));
        listView.setSelection(indexer.getPositionForSection(section));
        return true;
    }

    public void onFling() {
    }

    public void release() {
        indexer = null;
        sections = new Object[0];
    }
}
