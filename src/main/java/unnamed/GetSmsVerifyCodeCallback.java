/*
 * Adapts the bind-phone callback to CallBack. It keeps the area code and the number the request
 * was made with, so that success can hand them on.
 */
package unnamed;

/**
 * The answer to asking for a bind-phone SMS code (AccountSdkBindUtil.requestCaptchaBindPhone),
 * passed on with the phone it was asked for.
 */
public class GetSmsVerifyCodeCallback implements AccountSdkBindUtil.BindPhoneCallback {

    public interface CallBack {
        void getSmsCodeFailed();

        void getSmsCodeComplete(String areaCode, String phoneNum);
    }

    public final CallBack callBack;
    public final String areaCode;
    public final String phoneNum;

    public GetSmsVerifyCodeCallback(CallBack callBack, String areaCode, String phoneNum) {
        this.callBack = callBack;
        this.areaCode = areaCode;
        this.phoneNum = phoneNum;
    }

    @Override
    public void onSuccess() {
        callBack.getSmsCodeComplete(areaCode, phoneNum);
    }

    @Override
    public void onFailure() {
        // Failure hands nothing back, so a caller that needs the number must keep its own copy.
        callBack.getSmsCodeFailed();
    }
}
