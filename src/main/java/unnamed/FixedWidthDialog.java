/*
 * Dialog whose content is laid out 288 dp wide, and which can be marked hidden by writing Dialog's
 * private mShowing field through reflection. dismiss swallows any failure from the framework and
 * then restores the showing flag if the dialog was hidden.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

public class FixedWidthDialog extends Dialog {

    public boolean hidden;

    public FixedWidthDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        try {
            Field field = this.getClass().getClassLoader()
                    .loadClass(Dialog.class.getName())
                    .getDeclaredField("mShowing");
            field.setAccessible(true);
            // mShowing gets the inverse of hidden, so setHidden(true) makes the framework treat
            // the dialog as not showing.
            field.set(this, !hidden);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            // Any throwable from the framework dismissal is discarded, so dismiss never throws.
            super.dismiss();
        } catch (Throwable throwable) {
            // ignore
        }
        if (hidden) {
            // Resets the flag so a later show starts from a normal state.
            setHidden(false);
        }
    }

    @Override
    public void setContentView(View view) {
        // Width is fixed at 288 dp converted to pixels; height wraps the content.
        super.setContentView(view, new ViewGroup.LayoutParams(DisplayUtils.dpToPxRound(288.0F), ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
