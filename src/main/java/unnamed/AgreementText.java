/*
 * Builds the agreement sentences shown on the sign-in screens from string resources and the host's
 * agreement bean. The bean is held in one static field set by init; while it is null, the default
 * agreement name is used. operatorString maps a carrier name to one of three resource ids, so the
 * carrier agreement and the service line are added only for a known carrier.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.library.account.R;
import com.renvozo.library.account.bean.AccountSdkAgreementBean;
import com.renvozo.library.account.open.MobileOperator;

/**
 * The agreement texts of the sign-in screens, from the host's agreement (AccountSdk.setAgreement):
 * "By signing in you agree to 《the app's agreement》", with the carrier's terms on the one-key
 * screens.
 */
public class AgreementText {
    /**
     * Shared by all screens and replaced by each init call; null means the host gave no agreement.
     */
    public static AccountSdkAgreementBean agreementBean;

    public static void init(AccountSdkAgreementBean bean) {
        agreementBean = bean;
    }

    public static AccountSdkAgreementBean getAgreementBean() {
        return agreementBean;
    }

    /**
     * The app's agreement as named by the host, or the default name.
     */
    public static String getAppAgreement(Context context, int page) {
        // A null bean or an empty host name both fall back to the default resource.
        String text = agreementBean == null ? null : agreementBean.getAgreementText(context, page);
        return TextUtils.isEmpty(text) ? context.getString(R.string.accountsdk_login_agreement) : text;
    }

    public static String getLoginAgreement(Context context, boolean login) {
        // Example: the login prefix followed by 《name》, where name is the host's name for the
        // default login page.
        return context.getString(login ? R.string.accountsdk_login_rule_agree : R.string.accountsdk_register_rule_agree)
                + "《" + getAppAgreement(context, AccountSdkAgreementBean.PAGE_DEFAULT_LOGIN) + "》";
    }

    public static String getAgreementText(Context context, String operatorName) {
        String text = context.getString(R.string.accountsdk_login_rule_agree)
                + "《" + getAppAgreement(context, AccountSdkAgreementBean.PAGE_QUICK_LOGIN) + "》";
        // Gives 0 for an unknown or null carrier, and the carrier part is then left out.
        int operatorAgreement = operatorString(operatorName, R.string.accountsdk_login_ctcc_agreement,
                R.string.accountsdk_login_cmcc_agreement, R.string.accountsdk_login_cucc_agreement);
        if (operatorAgreement != 0) {
            // Appends the "and" resource and the carrier agreement in brackets after the app
            // agreement.
            text += context.getString(R.string.accountsdk_rule_and) + "《" + context.getString(operatorAgreement) + "》";
        }
        return text;
    }

    /**
     * Which carrier vouches for the number, e.g. "China Telecom provides the verification".
     */
    public static String getOperatorText(Context context, String operatorName) {
        int service = operatorString(operatorName, R.string.accountsdk_login_ctcc_service,
                R.string.accountsdk_login_cmcc_service, R.string.accountsdk_login_cucc_service);
        // Gives an empty string, not null, for an unknown carrier.
        return service == 0 ? "" : context.getString(service);
    }

    public static int operatorString(String operatorName, int ctcc, int cmcc, int cucc) {
        // The constant's name is the receiver of equals, so a null operatorName matches nothing
        // and gives 0 instead of throwing; the first match wins.
        if (MobileOperator.CTCC.getOperatorName().equals(operatorName)) {
            return ctcc;
        } else if (MobileOperator.CMCC.getOperatorName().equals(operatorName)) {
            return cmcc;
        } else if (MobileOperator.CUCC.getOperatorName().equals(operatorName)) {
            return cucc;
        }
        return 0;
    }
}
