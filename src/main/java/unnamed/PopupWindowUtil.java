/*
 * Dims the screen behind a shown PopupWindow. It finds the view that owns the popup's window
 * layout params, sets FLAG_DIM_BEHIND and the requested dim amount on them, and applies them
 * through WindowManager.updateViewLayout.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopupWindowUtil {

    /**
     * 遮罩popupWindow指定范围以外的部分
     */
    public static void dimPopupWindow(PopupWindow popupWindow, float dimmer) {
        if (popupWindow == null) {
            return;
        }
        // dimmer is clamped to 0..1, so 1.5 becomes 1 and -0.2 becomes 0.
        if (dimmer < 0) {
            dimmer = 0;
        } else if (dimmer > 1) {
            dimmer = 1;
        }
        try {
            View rootContent;
            // On API 23 and later the window root sits one level above the content view. A
            // background adds one more wrapping level, so it is reached through
            // parent().getParent().
            if (popupWindow.getBackground() == null) {
                if (Build.VERSION.SDK_INT >= 23) {
                    rootContent = (View) popupWindow.getContentView().getParent();
                } else {
                    rootContent = popupWindow.getContentView();
                }
            } else {
                if (Build.VERSION.SDK_INT >= 23) {
                    rootContent = (View) popupWindow.getContentView().getParent().getParent();
                } else {
                    rootContent = (View) popupWindow.getContentView().getParent();
                }
            }
            WindowManager windowManager = (WindowManager) popupWindow.getContentView().getContext().getSystemService(Context.WINDOW_SERVICE);
            ViewGroup.LayoutParams params = rootContent.getLayoutParams();
            // Layout params of any other type leave the window unchanged.
            if (params instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams p = (WindowManager.LayoutParams) params;
                // This adds FLAG_DIM_BEHIND and keeps the existing window flags.
                p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                p.dimAmount = dimmer;
                if (windowManager != null) {
                    windowManager.updateViewLayout(rootContent, p);
                }
            }
        } catch (Throwable e) {
        }
    }

}
