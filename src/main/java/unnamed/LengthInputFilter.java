/*
 * Wraps the platform length filter and toasts whenever its answer shows that input was cut.
 */
package unnamed;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import com.renvozo.library.account.R;

/**
 * Keeps a field to max characters; with toast set, tells the user when input was cut.
 */
public class LengthInputFilter extends InputFilter.LengthFilter {
    public final Context context;
    public final boolean toast;

    public LengthInputFilter(Context context, int max, boolean toast) {
        super(max);
        this.context = context;
        this.toast = toast;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // LengthFilter answers null when the edit fits, otherwise the part that fits, which may be
        // empty; with max 8 and 8 characters present, typing one more returns empty text and
        // toasts.
        CharSequence result = super.filter(source, start, end, dest, dstart, dend);
        if (result != null && toast) {
            InputValidationHelper.toast(context, R.string.accountsdk_login_password_maxlength_error);
        }
        return result;
    }
}
