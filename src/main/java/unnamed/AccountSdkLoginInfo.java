/*
 * Keeps the sign-in input in static fields, so every screen in the process reads and writes the
 * same values, and offers checks and formatting on them.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.renvozo.library.account.R;

/**
 * What the user typed on the sign-in screens (area code, phone, email), shared between them, and
 * the checks and encodings the screens apply before a request.
 */
public class AccountSdkLoginInfo {
    /**
     * Null until a screen sets them; showHelp reads areaCode and phoneNumber.
     */
    public static String areaCode;
    public static String phoneNumber;
    public static String email;
    /**
     * 0 full screen, 1 half screen.
     */
    public static int screenMode;

    /**
     * True when a network is connected; otherwise, if toast is set, tells the user so.
     */
    public static boolean checkNetwork(Context context, boolean toast) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network counts as disconnected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        if (!connected && toast) {
            Toast.makeText(context.getApplicationContext(), R.string.accountsdk_error_network, Toast.LENGTH_SHORT).show();
        }
        return connected;
    }

    public static String encryptCaptcha(String captcha) {
        return CryptoUtils.encrypt(captcha, false);
    }

    /**
     * The phone as the account pages show it, e.g. "+86 13800000000".
     */
    public static String buildLoginInfo(String phoneCc, String phone) {
        // An empty phone gives an empty string even when a country code is given.
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        // Without a country code the phone stands alone: (null, "5550100") gives "5550100".
        return TextUtils.isEmpty(phoneCc) ? phone : "+" + phoneCc + " " + phone;
    }

    public static String encodeEmail(String email) {
        // Null becomes an empty string; any other email is returned unchanged.
        return email == null ? "" : email;
    }

    /**
     * Opens the account page that recovers a login, with the phone typed so far.
     */
    public static void showHelp(Activity activity) {
        // No phone means no parameters; a null area code becomes empty, so areaCode null and phone
        // "5550100" give "&phone_cc=&phone=5550100".
        String params = TextUtils.isEmpty(phoneNumber) ? null : "&phone_cc=" + (areaCode == null ? "" : areaCode) + "&phone=" + phoneNumber;
        AccountSdk.startForgetPassword(activity, params);
    }

    public static void openForgetPassword(Activity activity, View anchor, int type) {
        showHelp(activity);
    }
}
