/*
 * A contract for a carrier's one-key login. init() takes the listeners, preFetch() loads the
 * masked number that getPhoneNumber() then returns, and fetchAccessCode() delivers the code
 * asynchronously to its callback. clearPhoneNumber() drops the cached number.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * One carrier's one-key login: it pre-fetches the SIM's masked number and hands out the access
 * code that the account server exchanges for a login.
 */
public interface QuickLogin<T extends BaseRequest2> {
    void init(@NonNull PreGetPhoneListeners preGetPhoneListeners);

    void preFetch(Context context);

    void fetchAccessCode(Context context, PreGetPhoneCallback<T> callback);

    @NonNull
    String getPhoneNumber();

    void clearPhoneNumber();
}
