/*
 * Static checks for the sign-in fields. Each check returns whether the input passes and shows a
 * short toast from the account resources when it does not. It also holds small field helpers: the
 * phone length limit from the area code, password visibility and button state.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.renvozo.library.account.R;

/**
 * Checks of what the user types on the sign-in screens; a failed check tells the user why.
 */
public class InputValidationHelper {
    /**
     * Compared without a leading plus.
     */
    public static final String CHINA_CODE = "86";

    /**
     * A phone is required; with the Chinese area code it must be 11 digits starting with 1.
     */
    public static boolean checkPhone(Context context, String areaCode, String phone) {
        // Empty or non-digit input fails. With area code "86", "13800000000" passes: 11 digits
        // starting with 1.
        boolean valid = !TextUtils.isEmpty(phone) && TextUtils.isDigitsOnly(phone);
        // areaCode is compared as given, so "+86" skips the 11-digit rule here. applyAreaCode
        // strips the plus first.
        if (valid && CHINA_CODE.equals(areaCode)) {
            valid = phone.length() == 11 && phone.charAt(0) == '1';
        }
        if (!valid) {
            toast(context, R.string.accountsdk_login_phone_error);
        }
        return valid;
    }

    /**
     * A password is required; a new one (not a login) needs 6 to 16 characters.
     */
    public static boolean checkPassword(Context context, String password, boolean login) {
        if (TextUtils.isEmpty(password)) {
            toast(context, R.string.accountsdk_login_pwd_null);
            return false;
        }
        // Both bounds are inclusive: 6 and 16 characters pass, 5 or 17 fail. At login only
        // emptiness is checked.
        if (!login && (password.length() < 6 || password.length() > 16)) {
            toast(context, R.string.accountsdk_register_password_hit);
            return false;
        }
        return true;
    }

    public static boolean isEmailValid(Context context, String email) {
        // Uses Android's built-in email pattern.
        boolean valid = !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
        if (!valid) {
            toast(context, R.string.accountsdk_login_email_prompt);
        }
        return valid;
    }

    /**
     * A Chinese phone field takes 11 digits, any other 20.
     */
    public static void applyAreaCode(Context context, String areaCode, EditText phoneEdit) {
        // "+86 " becomes "86" and gets 11; null becomes "" and gets 20.
        String code = areaCode == null ? "" : areaCode.replace("+", "").trim();
        int max = CHINA_CODE.equals(code) ? 11 : 20;
        // Replaces any filters the field already had.
        phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
    }

    public static void setPasswordVisible(Activity activity, boolean visible, EditText passwordEdit) {
        passwordEdit.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Puts the cursor back at the end of the text after the switch.
        passwordEdit.setSelection(passwordEdit.getText().length());
    }

    public static void setButtonEnabled(boolean enabled, View button) {
        button.setEnabled(enabled);
    }

    public static void toast(Context context, int resId) {
        // The application context keeps the toast from holding on to the screen.
        Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
