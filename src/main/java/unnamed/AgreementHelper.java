/*
 * Turns an agreement sentence from AgreementText into a TextView's text and, when the host gave a
 * URL for the page, makes the bracketed app agreement name a link. The link opens a web view
 * activity. Both entry points build the sentence and pass the page id that bind then uses for the
 * URL and the name.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.renvozo.library.account.activity.AccountSdkExtra;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.bean.AccountSdkAgreementBean;

/**
 * Puts the agreement text (AgreementText) into a sign-in screen; tapping the app's agreement opens
 * its page when the host gave one.
 */
public class AgreementHelper {

    /**
     * login true gives the sign-in wording and false the register wording; both use the default
     * login page.
     */
    public static void bindAgreement(Context context, TextView view, boolean login) {
        bind(context, view, AgreementText.getLoginAgreement(context, login), AccountSdkAgreementBean.PAGE_DEFAULT_LOGIN);
    }

    /**
     * Used on the one-key screen, whose text may also carry the carrier's agreement.
     */
    public static void bindAgreement(Context context, TextView view, String operatorName) {
        bind(context, view, AgreementText.getAgreementText(context, operatorName), AccountSdkAgreementBean.PAGE_QUICK_LOGIN);
    }

    public static void bind(final Context context, TextView view, String text, int page) {
        AccountSdkAgreementBean bean = AgreementText.getAgreementBean();
        // With no host bean the URL is empty, so the text is shown without a link.
        final String url = bean == null ? "" : bean.getAgreementUrl(page);
        // The name is built with the same page id that AgreementText used, so it matches the
        // bracketed name inside text.
        String name = "《" + AgreementText.getAppAgreement(context, page) + "》";
        // Only the first occurrence is linked; -1 when the text lacks the name.
        int start = text.indexOf(name);
        if (TextUtils.isEmpty(url) || start < 0) {
            view.setText(text);
            return;
        }
        SpannableString spannable = new SpannableString(text);
        // The span covers the brackets too: for "X《Terms》" the name "《Terms》" starts at 1 and the
        // span runs from 1 to 8.
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AccountSdkExtra extra = new AccountSdkExtra(AccountSdk.getClientAppKey());
                extra.pageUrl = url;
                AccountSdkWebViewActivity.launch(context, extra);
            }
        }, start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannable);
        // Without LinkMovementMethod the ClickableSpan gets no taps.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
