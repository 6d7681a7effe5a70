/*
 * apply walks the view tree depth first and sets the same splitting flag on the root and every
 * ViewGroup below it. Plain views are passed over because only groups split touches among their
 * children.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * Root view setup of the library's screens (TypeOpenFragmentActivity, TypeOpenFragment): whether a
 * touch may be split between two children of the same group, for the root and every group under it.
 * The screens pass false, so that two views can't be pressed at once.
 */
public class ViewHelper {
    public static void apply(ViewGroup root, boolean splitMotionEvents) {
        // A null root returns at once, so a caller may pass a root that may be missing without
        // checking it first.
        if (root == null) {
            return;
        }
        root.setMotionEventSplittingEnabled(splitMotionEvents);
        // Only the groups present now are changed, and groups added later keep their own setting.
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof ViewGroup) {
                apply((ViewGroup) child, splitMotionEvents);
            }
        }
    }
}
