/*
 * Dialog subclass whose protected constructor passes a null context to Dialog, so only subclasses
 * or same-package code can create it.
 */
package unnamed;

import android.app.Dialog;

public class NoOpDialog extends Dialog {
    protected NoOpDialog() {
        super(null);
    }

    @Override
    public void dismiss() {
        // always fails with a NullPointerException
        throw null;
    }
}
