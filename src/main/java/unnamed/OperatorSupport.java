/*
 * Static probes that report whether a given class can be loaded by name, plus a history-login
 * switch that is fixed on.
 */
package unnamed;

/**
 * Which carrier one-key login SDKs the build holds; each is found by its entry class.
 */
public class OperatorSupport {

    /**
     * Catches Throwable, so linkage errors during loading also count as absent. Class.forName also
     * runs the class's static initializer.
     */
    public static boolean hasClass(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isCtccSupported() {
        return hasClass("cn.com.chinatelecom.account.api.CtAuth");
    }

    /**
     * Reports only the result of isCtccSupported.
     */
    public static boolean isSupported() {
        return isCtccSupported();
    }

    public static boolean isCmccSupported() {
        return hasClass("com.cmic.sso.sdk.auth.AuthnHelper");
    }

    public static boolean isJiguangSupported() {
        return hasClass("cn.jiguang.verifysdk.api.JVerificationInterface");
    }

    /**
     * The sign-in screens offer the accounts used before on this device.
     */
    public static boolean isHistoryLoginEnabled() {
        return true;
    }
}
