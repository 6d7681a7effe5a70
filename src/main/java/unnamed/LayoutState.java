/*
 * Groups the layout, scroll, zoom and touch helper objects for one item with flags, timing, scroll
 * offset, pointer count, gesture state and a free tag. reset resets only the four helper objects;
 * the flags, times, counts, gestureState and tag keep their values.
 */
package unnamed;

import android.graphics.RectF;

public class LayoutState {
	public final PathState layoutState = new PathState();
	public final MatrixState scrollState = new MatrixState();
	
    public final RectF bounds = new RectF();
    
	public final GestureHelper zoomState = new GestureHelper();
	public final TouchHelper touchState = new TouchHelper();
	
	public boolean scaling;
	public boolean visible;
	public boolean dragging;
	public boolean pressed;
	
	public long startTime, endTime;
	public int scrollOffset;
	public ValueHolder gestureState;
	public int pointerCount;
	
	public Object tag;
	
    public void reset() {
    	layoutState.reset();
    	scrollState.reset();
    	zoomState.reset();
    	touchState.reset();
    }
}
