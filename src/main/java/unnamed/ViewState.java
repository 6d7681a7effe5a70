/*
 * Mutable per-view state: flags, size, bounds, path and matrix sub-states, a target session and an
 * arbitrary value.
 */
package unnamed;

import android.graphics.RectF;

public class ViewState {
  public boolean visible;
  public boolean pressed;
  public int height;
  public int width;
  public final PathState pathState = new PathState();
  public final MatrixState matrixState = new MatrixState();
  public final RectF bounds = new RectF();
  public TraceSession target;
  public Object value;

  /**
   * Leaves the flags, size, bounds and target unchanged, and resets the final path and matrix
   * objects in place.
   */
  public void reset() {
    pathState.reset();
    matrixState.reset();
    value = null;
  }
}
