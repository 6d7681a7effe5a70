/*
 * Implements QuickLogin with methods that do nothing, and getPhoneNumber returns an empty string
 * rather than null to meet its @NonNull contract.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 默认的空方法
 */
@Deprecated
public class NoopModule implements QuickLogin {

    @Override
    public void preFetch(Context context) {

    }

    @Override
    public void clearPhoneNumber() {

    }

    @Override
    public void init(@NonNull PreGetPhoneListeners context) {

    }

    @Override
    public void fetchAccessCode(Context context, PreGetPhoneCallback callback) {

    }

    @NonNull
    @Override
    public String getPhoneNumber() {
        return "";
    }
}
