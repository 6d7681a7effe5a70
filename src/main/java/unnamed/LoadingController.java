/*
 * The class holds nothing but the nested LoadingHost contract, which a screen implements so that
 * other code can drive its loading and error dialogs and its popup.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.widget.PopupWindow;

/**
 * What the account screens offer the request helpers: a loading dialog, an error dialog and a
 * popup window to close when a request ends.
 */
public class LoadingController {
    public interface LoadingHost {
        void showLoadingDialog();

        void dismissLoadingDialog();

        void setErrorDialog(Dialog dialog);

        void dismissErrorDialog();

        void setPopupWindow(PopupWindow popupWindow);

        PopupWindow getPopupWindow();

        Activity getActivity();
    }
}
