/*
 * Connects a one-key phone binding's answer to the shared phone-binding callback, giving it a
 * newly made AccountBindHelper and the calling activity.
 */
package unnamed;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;

/**
 * The answer to a one-key phone binding (QuickBindRequest): handled as any phone binding's
 * (AccountBindHelper.LoginCallback), with a helper of its own.
 */
public class RequestCallback extends AccountBindHelper.LoginCallback {
    public RequestCallback(BaseAccountSdkActivity activity) {
        super(new AccountBindHelper(), activity);
    }
}
