/*
 * handle does nothing and answers false when a user is already signed in. Otherwise it starts
 * sign-in from the app context with a null second argument and answers true.
 */
package unnamed;

import org.json.JSONObject;

/**
 * accountWebOpenAppLogin: a web page asks the app to sign the user in; the sign-in screen opens.
 */
public class WebOpenLoginBridge extends SchemeProcessor {
    @Override
    public boolean handle(JSONObject data) {
        if (AccountSdk.isLoggedIn()) {
            return false;
        }
        AccountSdk.startLogin(AppContext.getContext(), null);
        return true;
    }
}
