/*
 * One-method callback taking an Android key code and KeyEvent and returning a boolean.
 */
package unnamed;

import android.view.KeyEvent;

public interface FragmentKeyHandler {
    public boolean onKeyDown(int keyCode, KeyEvent event);
}
