/*
 * Entry points for registration. The email path hands over to RegisterEmailUtil, starting with the
 * password check; the phone path packs its inputs into a data bean and opens the phone
 * verification screen.
 */
package unnamed;

import android.app.Activity;
import android.widget.ImageView;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.verify.AccountSdkVerifyPhoneActivity;
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;

/**
 * Starts a registration: by email (password check, captcha page, email code) or by phone (SMS
 * code screen).
 */
public class RegisterHelper {

    public static void register(BaseAccountSdkActivity activity, String email, String password, ImageView captchaView) {
        // Only the password check starts here; the captcha and the email code follow from
        // RegisterEmailUtil.
        RegisterEmailUtil.checkPasswordStrong(activity, email, password, captchaView);
    }

    /**
     * The captcha page's result token finishes the email registration.
     */
    public static void handleResultToken(Activity activity, String token) {
        // Called with the token that the captcha page returned, so that the email registration can
        // go on.
        RegisterEmailUtil.registerEmail(activity, token);
    }

    public static void register(BaseAccountSdkActivity activity, String phoneCc, String phone, String password,
                                String captcha, ImageView captchaView) {
        // Nothing is sent to the server from here; the bean carries the number, password and
        // captcha to the verify screen, which sends the SMS code.
        AccountSdkVerifyPhoneDataBean data = new AccountSdkVerifyPhoneDataBean();
        data.setFrom(1);
        data.setPhoneCC(phoneCc);
        data.setPhoneNum(phone);
        data.setPwd(password);
        data.setCaptcha(captcha);
        // The verify screen is started from the activity passed in, so that activity must still be
        // alive.
        AccountSdkVerifyPhoneActivity.launch(activity, data);
    }
}
